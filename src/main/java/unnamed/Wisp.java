/*
 * Animates a sprite effect kept in World.effects, in one of two modes chosen by the constructor.
 * The three-argument form rises to a randomly raised originY, then homes in on a target Unit, and
 * removes itself on arrival or some time after its timer runs out. The two-argument form spawns
 * segments that drift upward while zig-zagging inside a band around originX, and removes itself
 * once a segment passes y = 0. update advances the motion each tick, and draw reads the same state
 * to choose what to paint.
 */
package unnamed;

public final class Wisp {
    private int originX;

    private int originY;

    private int x;

    private int y;

    private int phase;

    private int state;

    private Unit target;

    private int timer;

    private int[] segX;

    private int[] segY;

    private int[] segDir;
    private static int[] intTable;
    private static String encodedStrings;
    private static int opaqueFlag;

    static {
        initStrings();
        initIntTable();
    }

    public Wisp(int x, int y, Unit target) {
        this.x = x;
        this.y = y;
        this.originX = x;
        // The rise target sits above the start by a random amount plus a fixed table offset.
        this.originY = y - (MathUtil.randomInt(intTable[0]) + intTable[1]);
        phase = intTable[2];
        // phase and state take the same value, which update treats as homing mode in its rising
        // phase.
        state = intTable[2];
        this.target = target;
    }

    public Wisp(int x, int y) {
        phase = intTable[2];
        // This state value selects segment mode in update and draw, so target is never read for
        // this form.
        state = intTable[3];
        this.originX = x;
        this.originY = y;
        segX = new int[intTable[4]];
        segY = new int[intTable[4]];
        segDir = new int[intTable[4]];
        timer = intTable[5];

        // Each segment starts at a random x inside the same band update bounces it within, at a
        // fixed height above y, and the directions alternate by index.
        for (int i = intTable[6]; i < segX.length; i++) {
            segX[i] = MathUtil.randomBetween(x - intTable[1], x + intTable[1]);
            segY[i] = y - intTable[7];
            segDir[i] = i % intTable[3] == 0 ? intTable[2] : intTable[8];
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initIntTable() {

        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        String s = encodedStrings;
        // Chars past the last full group of four are dropped.
        int len = s.length() / 4;
        intTable = new int[len];
        for (int k = 0; k < len; k++)
            intTable[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3));
    }

    public final void update() {

        // In homing mode, a null target removes the effect at once.
        if (state == intTable[2]) {
            if (target == null) {
                World.effects.removeElement(this);
                return;
            }
            if (phase == intTable[2]) {
                // While rising, the wisp climbs with a tick-based sideways wobble and then
                // switches to the chase phase. The timer is reset on every rising call, so the
                // chase countdown only starts once rising ends.
                if (y > originY) {
                    y -= intTable[3];
                    x += intTable[2] - Clock.tick % intTable[9];
                } else {
                    phase = intTable[3];
                }
                timer = intTable[10];
                return;
            }
            // Each chase step moves a fraction of the remaining gap, so it moves faster when far
            // away. Integer division means a gap smaller than the divisor gives no step on that
            // axis.
            timer -= intTable[2];
            // The first divisor applies only when both axis gaps are at or above the threshold; if
            // either gap is small, the other divisor is used.
            if (MathUtil.absValue(target.posX - x) >= intTable[11] && MathUtil.absValue(target.posY - y) >= intTable[11]) {
                x += (target.posX - x) / intTable[7];
                y += (target.posY - y) / intTable[7];
            } else {
                x += (target.posX - x) / intTable[12];
                y += (target.posY - y) / intTable[12];
            }
            // After timeout, the wisp snaps onto the target, above posY by a fraction of its
            // height, and stays there until the timer falls below a further threshold.
            if (timer < 0) {
                x = target.posX;
                y = target.posY - (target.height / intTable[3]);
                if (timer < intTable[13]) {
                    World.effects.removeElement(this);
                    return;
                }
            } else if (MathUtil.absValue(target.posX - x) < intTable[7] && MathUtil.absValue(target.posY - y) < intTable[7]) {
                World.effects.removeElement(this);
                return;
            }
        } else if (state == intTable[3]) {
            // In segment mode, each segment rises by a tick-dependent amount and steps sideways,
            // reversing at either edge of the band.
            for (int i = intTable[6]; i < segX.length; i++) {
                segY[i] -= Clock.tick % intTable[4];
                if (segDir[i] == intTable[8]) {
                    segX[i] -= intTable[2];
                } else {
                    segX[i] += intTable[2];
                }
                if (segX[i] <= originX - intTable[1] || segX[i] >= originX + intTable[1]) {
                    segDir[i] = -segDir[i];
                }
                // The loop does not stop after removal, so removeElement may be called again for
                // other segments in the same update.
                if (segY[i] < 0) {
                    World.effects.removeElement(this);
                }
            }
        }
    }

    private static void initStrings() {

        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // Index 63 is never assigned and keeps its default of 0. The last two bytes are the
        // checksum.
        byte[] b = new byte[76];
        b[0] = 17;
        b[1] = 86;
        b[2] = 39;
        b[3] = 100;
        b[4] = 107;
        b[5] = -37;
        b[6] = -19;
        b[7] = 106;
        b[8] = -35;
        b[9] = 70;
        b[10] = -41;
        b[11] = 81;
        b[12] = -104;
        b[13] = 71;
        b[14] = 97;
        b[15] = -69;
        b[16] = -63;
        b[17] = -122;
        b[18] = -41;
        b[19] = -119;
        b[20] = 91;
        b[21] = -117;
        b[22] = -68;
        b[23] = 114;
        b[24] = -115;
        b[25] = 118;
        b[26] = 7;
        b[27] = -128;
        b[28] = 104;
        b[29] = -105;
        b[30] = 81;
        b[31] = -45;
        b[32] = -12;
        b[33] = -73;
        b[34] = -60;
        b[35] = -13;
        b[36] = 72;
        b[37] = -68;
        b[38] = -110;
        b[39] = 23;
        b[40] = -67;
        b[41] = 38;
        b[42] = 119;
        b[43] = -1;
        b[44] = 56;
        b[45] = -89;
        b[46] = -127;
        b[47] = -7;
        b[48] = 97;
        b[49] = 38;
        b[50] = -73;
        b[51] = -34;
        b[52] = -5;
        b[53] = 43;
        b[54] = 29;
        b[55] = -22;
        b[56] = -88;
        b[57] = -105;
        b[58] = 88;
        b[59] = -29;
        b[60] = -51;
        b[61] = 54;
        b[62] = -76;
        b[64] = 81;
        b[65] = 22;
        b[66] = 98;
        b[67] = 94;
        b[68] = -126;
        b[69] = 27;
        b[70] = 45;
        b[71] = -71;
        b[72] = -37;
        b[73] = 40;
        b[74] = -1;
        b[75] = -109;
        encodedStrings = decodeString(b);
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {

        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // The two checksum bytes are excluded from the payload length.
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] ak = {};
        for (int i = 0; i < n; i++) {
            int b = data[i] & 0xFF;
            int k = ak[(i * 7 + 3) & 0xF] & 0xFF;
            // Each byte is XORed with (i*13)&0xFF and with a key byte, then has a second key byte
            // subtracted, all modulo 256.
            out[i] = (byte) (((b ^ (i * 13 & 0xFF) ^ k) - (ak[i & 0xF] & 0xFF)) & 0xFF);
        }
        int crc = 0;
        // A rolling 16-bit hash: bytes 1, 2 give 33.
        for (int i = 0; i < n; i++) crc = (crc * 31 + (out[i] & 0xFF)) & 0xFFFF;
        // The checksum pair is big-endian.
        if (crc != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) return "";
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void draw(ScaledGraphics g) {

        // Both modes flicker by swapping between two sprite frames on a Clock.tick cycle. Homing
        // mode draws one sprite at x, y, and segment mode draws one per segment.
        if (state == intTable[2]) {
            if (Clock.tick % intTable[4] > intTable[3]) {
                SpriteCache.drawSpriteFrame(g, intTable[14], x, y, intTable[6], intTable[9]);
            } else {
                SpriteCache.drawSpriteFrame(g, intTable[15], x, y, intTable[6], intTable[9]);
            }
        } else {
            for (int i = intTable[6]; i < segX.length; i++) {
                if (Clock.tick % intTable[4] > intTable[3]) {
                    SpriteCache.drawSpriteFrame(g, intTable[14], segX[i], segY[i], intTable[6], intTable[9]);
                } else {
                    SpriteCache.drawSpriteFrame(g, intTable[15], segX[i], segY[i], intTable[6], intTable[9]);
                }
            }
        }
    }
}
