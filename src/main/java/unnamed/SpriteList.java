/*
 * Keeps a SynchronizedVector of Animation objects and offers two draw passes and two update passes
 * over it. The draw passes differ only in calling drawFrame or drawCurrent, and looping animations
 * are shifted down by y + constants[1]. The update passes step each animation, drop those that
 * report finished, and then clear the whole list for two category and level combinations. All
 * loops start at constants[0], which the static initializer fills in before any instance exists.
 */
package unnamed;

public class SpriteList {
    private static int[] constants;
    private static String lookupTable;
    private static int guard;
    /**
     * Public, so callers add Animation objects directly; every loop casts its elements to
     * Animation and skips null entries.
     */
    public SynchronizedVector items;
    static {
        initLookupTable();
        initConstants();
    }

    public SpriteList() {
        items = new SynchronizedVector();
    }

    // Packs every four chars of the decoded table into one int.
    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        final String src = lookupTable;
        final int n = src.length() / 4;
        constants = new int[n];
        for (int j = 0; j < n; j++) {
            constants[j] = (src.charAt(j * 4) << 24) | (src.charAt(j * 4 + 1) << 16)
                    | (src.charAt(j * 4 + 2) << 8) | src.charAt(j * 4 + 3);
        }
    }

    // Decodes an encoded block; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(final byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }
        int s = encoded.length - 2;
        byte[] out = new byte[s];
        byte[] keys = {};
        for (int k = 0; k < s; k++) {
            out[k] = (byte) (((encoded[k] & 0xff) ^ (k * 13 & 0xff) ^ (keys[(k * 7 + 3) & 15] & 0xff))
                    - (keys[k & 15] & 0xff) & 0xff);
        }
        int h = 0;
        for (int k = 0; k < s; k++) {
            h = (h * 31 + (out[k] & 0xff)) & 0xffff;
        }
        int expected = ((encoded[s] & 0xff) << 8) | (encoded[s + 1] & 0xff);
        if (h != expected) {
            return "";
        }
        try {
            return new String(out, 0, s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void drawItems(ScaledGraphics g, int pos, int base, int y) {
        // The size is read on each iteration, so elements added during the pass are drawn too.
        for (int idx = constants[0]; idx < items.size(); idx++) {
            Animation anim;
            if ((anim = (Animation) items.elementAt(idx)) != null) {
                // Non-looping animations are drawn at base; looping ones at base + y +
                // constants[1].
                int drawY = base;
                if (anim.looping) {
                    drawY = base + y + constants[1];
                }
                anim.drawFrame(g, pos, drawY);
            }
        }
    }

    public final void purge(byte variety, int val) {
        for (int idx = constants[0]; idx < items.size(); idx++) {
            Animation anim;
            if ((anim = (Animation) items.elementAt(idx)) != null) {
                anim.update();
                if (anim.finished) {
                    // removeElement removes the first equal element, and idx-- keeps the element
                    // that shifts into this slot from being skipped on the next iteration.
                    items.removeElement(anim);
                    idx--;
                }
            }
        }
        // These two clears run after the update pass, so the finished animations have already been
        // removed and the list then ends up empty either way.
        if (variety == 0 && val == constants[2]) {
            items.removeAllElements();
        }
        if (variety == constants[3] && val == 0) {
            items.removeAllElements();
        }
    }

    public final void drawOverlay(ScaledGraphics g, int pos, int base, int y) {
        for (int idx = constants[0]; idx < items.size(); idx++) {
            Animation anim;
            if ((anim = (Animation) items.elementAt(idx)) != null) {
                int drawY = base;
                if (anim.looping) {
                    drawY = base + y + constants[1];
                }
                anim.drawCurrent(g, pos, drawY);
            }
        }
    }

    /**
     * Same steps as purge; the two methods can be changed independently but currently act alike.
     */
    public final void purgeExpired(byte cat, int lvl) {
        for (int idx = constants[0]; idx < items.size(); idx++) {
            Animation anim;
            if ((anim = (Animation) items.elementAt(idx)) != null) {
                anim.update();
                if (anim.finished) {
                    items.removeElement(anim);
                    idx--;
                }
            }
        }
        if (cat == 0 && lvl == constants[2]) {
            items.removeAllElements();
        }
        if (cat == constants[3] && lvl == 0) {
            items.removeAllElements();
        }
    }

    private static void initLookupTable() {
        if (guard != guard) {
            int i = guard;
        }
        final byte[] data = new byte[0];
        lookupTable = decodeString(data);
    }
}
