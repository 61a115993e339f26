/*
 * Plays one animation from World.animations either at a fixed point or attached to a Unit, and
 * removes itself from Effect.activeEffects when its lifetime ends. Each spawn method builds an
 * instance, sets its position or target and lifetime, and registers it. update advances frameIndex
 * and decides removal, while render draws the current node. The lifetime is either a wall-clock
 * deadline (expiresAt nonzero) or a count of full passes through the animation (framesLeft). All
 * constants come from intTable, which the static block fills before any field initializer reads
 * it.
 */
package unnamed;

public final class SpriteEffect extends GameObject {

    private short framesLeft;
    private Unit target;
    private FrameGroup anim;
    private int frameIndex;
    private int offsetX;
    private int offsetY;
    private long expiresAt = 0;
    /**
     * Reading intTable here relies on the static block having run; render multiplies node X
     * offsets by this value and uses it to choose the sprite transform.
     */
    private int direction = intTable[0];
    private static int opaqueSeed;
    private static String encodedTable = null;
    private static int[] intTable = null;

    static {
        // Order matters: initIntTable reads encodedTable, which initStrings sets.
        initStrings();
        initIntTable();
    }

    public SpriteEffect() {
        framesLeft = (short) intTable[1];
    }

    /**
     * expiresAt stays 0, so update uses counted mode and removes the effect after ttl full passes
     * through the animation.
     */
    public static void spawnAt(int animIndex, int x, int y, int ttl) {
        SpriteEffect fx = new SpriteEffect();
        fx.anim = World.animations[animIndex];
        fx.offsetX = x;
        fx.offsetY = y;
        fx.framesLeft = (short) ttl;
        Effect.activeEffects.addElement(fx);
    }

    /**
     * Same as spawnAt, but dir also mirrors node X offsets in render and changes the draw
     * transform.
     */
    public static void spawnDirected(int animIndex, int worldX, int worldY, int ttl, byte dir) {
        SpriteEffect fx = new SpriteEffect();
        fx.anim = World.animations[animIndex];
        fx.offsetX = worldX;
        fx.offsetY = worldY;
        fx.framesLeft = (short) ttl;
        fx.direction = dir;
        Effect.activeEffects.addElement(fx);
    }

    /**
     * A nonzero expiresAt selects deadline mode, where the animation loops until now passes the
     * deadline; durationMs is scaled by intTable[2] before being added.
     */
    public static void spawnTimed(int animIndex, Unit owner, int durationMs) {
        SpriteEffect fx = new SpriteEffect();
        fx.anim = World.animations[animIndex];
        fx.target = owner;
        fx.expiresAt = System.currentTimeMillis() + durationMs * intTable[2];
        Effect.activeEffects.addElement(fx);
    }

    /**
     * Counted mode with a target: the animation plays repeats times while following owner.
     */
    public static void spawnLooping(int animIndex, Unit owner, int repeats) {
        SpriteEffect fx = new SpriteEffect();
        fx.anim = World.animations[animIndex];
        fx.target = owner;
        fx.framesLeft = (short) repeats;
        Effect.activeEffects.addElement(fx);
    }

    @Override
    public final void render(ScaledGraphics gfx) {
        // Re-reading the target position on every draw keeps the effect attached to a moving unit.
        if (target != null) {
            offsetX = target.posX;
            offsetY = target.posY;
        }

        // Node X offsets are multiplied by direction, so a direction of -1 with offsetX 100 and
        // node posX 5 places the sprite at 95.
        int px = offsetX + anim.nodes[frameIndex].posX * direction;
        int py = offsetY + anim.nodes[frameIndex].posY;

        if (Clock.isOnScreen(px, py)) {
            // Only the value the direction field starts with selects the first transform; any
            // other direction uses intTable[3].
            boolean flip = direction == intTable[0];
            int xform = flip ? intTable[1] : intTable[3];

            SpriteCache.drawSpriteFrame(gfx, anim.nodes[frameIndex].spriteId,
                    px, py, xform, intTable[4]);
        }
    }

    @Override
    public final void update() {
        // Deadline mode: frames wrap around, so the animation loops until the time check below
        // succeeds.
        if (expiresAt != 0) {
            frameIndex += intTable[0];

            if (frameIndex >= anim.nodes.length) {
                frameIndex = intTable[1];
            }

            // Comparing the difference with zero removes the effect on the first update after the
            // deadline.
            if (System.currentTimeMillis() - expiresAt > 0L) {
                // Ending one particular animation index also updates Clock.flashing.
                if (anim.index == intTable[5]) {
                    Clock.flashing = intTable[1] != 0;
                }
                Effect.activeEffects.removeElement(this);
            }
        } else {
            frameIndex += intTable[0];

            if (frameIndex >= anim.nodes.length) {
                // framesLeft drops once per completed pass, not once per frame.
                framesLeft -= intTable[0];

                // Using <= means a ttl of 0 or less still ends the effect after the first pass.
                if (framesLeft <= 0) {
                    if (anim.index == intTable[5]) {
                        Clock.flashing = intTable[1] != 0;
                    }
                    Effect.activeEffects.removeElement(this);
                } else {
                    frameIndex = intTable[1];
                }
            }
        }

        // The membership scan runs only every intTable[6] ticks; a target that is neither the
        // Unit.getInstance() unit nor still in World.units drops the effect.
        if (Clock.tick % intTable[6] == 0
                && target != null
                && target != Unit.getInstance()
                && !World.units.contains(target)) {
            Effect.activeEffects.removeElement(this);
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }
        // The result feeds initIntTable, which unpacks it into intTable.
        encodedTable = decodeString(new byte[]{});
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }
        String tbl = encodedTable;
        // Trailing characters beyond a multiple of four are ignored, so 9 chars yield 2 ints.
        int n = tbl.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Each char supplies one byte, big-endian: chars 0,0,1,2 give 0x0102 = 258; a char
            // above 0xFF would overlap its neighbour's bits through the OR.
            intTable[i] = (tbl.charAt(i * 4) << 24)
                    | (tbl.charAt(i * 4 + 1) << 16)
                    | (tbl.charAt(i * 4 + 2) << 8)
                    | tbl.charAt(i * 4 + 3);
        }
    }

    /**
     * The last two bytes of src are a big-endian checksum over the unmasked payload; any mismatch
     * or decoding error yields an empty string rather than an exception.
     */
    private static String decodeString(byte[] src) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }
        int len = src.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and with key slot (i*7+3)&0xF, then key
            // slot i&0xF is subtracted modulo 256.
            int b = ((src[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF));
            out[i] = (byte) ((b - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // A 16-bit rolling hash: payload bytes 1, 2 give 1, then 1*31+2 = 33.
            chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (chk != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
