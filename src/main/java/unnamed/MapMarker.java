/*
 * Draws a cached image marker at a screen position computed once from a grid column and row. A
 * static initializer decodes the class's lookup table and packs it into the constants array before
 * any constructor runs, and both the position arithmetic and the draw anchor read that array. Each
 * draw looks up the image by id in Config2.imageCache and draws nothing in low-graphics mode or
 * when no image is cached.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MapMarker {
    /**
     * Key into Config2.imageCache after String.valueOf; draw reads it every call, so changing it
     * swaps the image while the position stays fixed.
     */
    public int id;
    private int x;
    private int y;
    private static int[] constants;
    private static String lookupTable;
    private static int guard;

    static {
        // initConstants reads lookupTable, so the table has to be decoded first or the packing
        // step would have no source string.
        initLookupTable();
        initConstants();
    }

    public MapMarker(final int col, final int row) {
        x = col * constants[0] + constants[1];
        // Row adds one extra constants[0] on top of row * constants[0], so row 0 already sits one
        // step below the constants[2] offset, while column 0 sits exactly at constants[1].
        y = row * constants[0] + constants[0] + constants[2];
    }

    public final void draw(ScaledGraphics g) {
        if (Clock.lowGraphics) {
            return;
        }
        // The cache is queried twice, here and at the draw; this early return keeps a missing
        // entry from reaching drawImage as null.
        if (findImage() == null) {
            return;
        }
        // constants[3] is passed as the drawImage anchor argument.
        g.drawImage((Image) findImage(), x, y, constants[3]);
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

    private static void initLookupTable() {
        if (guard != guard) {
            int i = guard;
        }
        final byte[] data = new byte[0];
        lookupTable = decodeString(data);
    }

    private Object findImage() {
        Object cached;
        if ((cached = Config2.imageCache.get(String.valueOf(id))) != null) {
            return cached;
        }
        return null;
    }

    // Decodes an encoded block; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(final byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }
        // The final two bytes are excluded from the payload; the check below compares a 16-bit
        // rolling hash (multiplier 31) of the decoded bytes against them, high byte first.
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
}
