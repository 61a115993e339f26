/*
 * Moves a marker toward whatever the owning unit targets and draws it as a direction-dependent
 * sprite. Constants come from a checked byte array decoded once at load into configValues, and the
 * static block builds frameMap, rangeBounds and transforms from them. update eases posX and posY
 * toward the target with a velocity accumulator per axis, and calls reset when there is no target,
 * when the stick timer is zero, or when the marker is inside the target's box. draw turns the
 * angle from the position to the target into a sector that picks both the frame and the transform.
 */
package unnamed;

public final class Tracker {

    /**
     * update lowers this only while it is positive; once it is zero, update resets even if the box
     * has not been reached.
     */
    public int stickTimer = configValues[0];

    private Unit unit;
    /**
     * Holds the frames array whose entries draw selects through frameMap.
     */
    private AnimationTable frames = null;

    /**
     * Per-axis accumulators carried between update calls; reset clears them.
     */
    private int velocityX;
    private int velocityY;

    public int posX;
    public int posY;

    /**
     * Aim point set by update: the target's x, and its y raised by part of its height.
     */
    private int targetX;
    private int targetY;

    private int deltaX;
    private int deltaY;

    /**
     * Indexed by sector; each entry is an index into frames.frames.
     */
    private static byte[] frameMap;

    /**
     * Angle bounds: sector i spans rangeBounds[i] to rangeBounds[i + configValues[9]], with both
     * ends inclusive.
     */
    private static int[] rangeBounds;

    private static int[] transforms;

    public Tracker(Unit u, AnimationTable table) {
        unit = u;
        frames = table;
    }

    public final void draw(ScaledGraphics g) {
        // The vertical difference is negated before the angle is taken, which flips the y axis.
        int angle = MathUtil.angle(targetX - posX, -(targetY - posY));

        int sector = configValues[0];

        // pick the direction sector the angle falls into
        for (int i = configValues[0]; i < rangeBounds.length - configValues[9]; i++) {
            // The loop stops at rangeBounds.length - configValues[9], so i + configValues[9] stays
            // in range. The first match wins, so an angle equal to a shared bound goes to the
            // lower sector.
            if (angle >= rangeBounds[i] && angle <= rangeBounds[i + configValues[9]]) {
                // transforms has configValues[10] entries, so sectors at or past that index fall
                // back to configValues[0]; when no range matches, the sector keeps that same
                // default.
                sector = i >= configValues[10] ? configValues[0] : i;
                break;
            }
        }

        try {
            // Any exception, such as a bad index or a null table, is swallowed and nothing is
            // drawn for this call.
            SpriteCache.drawSpriteFrame(g, frames.frames[frameMap[sector]], posX, posY, transforms[sector], configValues[3]);
        } catch (Exception e) {
            // drawing failures are ignored
        }
    }

    private static int[] configValues;

    private static int trackerGuard = 0;

    private static String decodedConfig;

    /**
     * Uses the same scheme as AnimationTable: the payload is every byte but the last two, each
     * byte is unmasked with i * 13 and key bytes, and the 16-bit hash of the result must match the
     * big-endian trailer. A mismatch or a charset failure gives an empty string.
     */
    private static String decodeChecked(byte[] d) {
        trackerGuard ^= trackerGuard;

        final int payloadSize = d.length - 2;
        final byte[] p = new byte[payloadSize];
        final byte[] k = {};

        for (int i = 0; i < payloadSize; i++) {
            p[i] = (byte) ((((d[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int chk = 0;
        for (int i = 0; i < payloadSize; i++) {
            chk = (chk * 31 + (p[i] & 0xFF)) & 0xFFFF;
        }

        final int ts = ((d[payloadSize] & 0xFF) << 8) | (d[payloadSize + 1] & 0xFF);

        if (chk != ts) {
            return "";
        }

        try {
            return new String(p, 0, payloadSize, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initDecodedConfig() {
        trackerGuard ^= trackerGuard;
        decodedConfig = decodeChecked(new byte[]{
});
    }

    private static void unpackConfig() {
        trackerGuard ^= trackerGuard;

        final String s = decodedConfig;
        final int n = s.length() / 4;
        configValues = new int[n];

        for (int i = 0; i < n; i++) {
            // Four characters make one int, with the first in the top byte; any leftover
            // characters past a multiple of four are dropped.
            configValues[i] =
                    (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    (s.charAt(i * 4 + 3));
        }
    }

    static {
        // Decoding must come before unpacking, and every table below indexes configValues, so this
        // order is required.
        initDecodedConfig();
        unpackConfig();

        // Every frameMap entry gets one of only three config values, configValues[0], [9] or [5],
        // in a repeating pattern across the sectors.
        frameMap = new byte[configValues[11]];
        frameMap[configValues[0]] = (byte)configValues[0];
        frameMap[configValues[9]] = (byte)configValues[9];
        frameMap[configValues[5]] = (byte)configValues[5];
        frameMap[configValues[3]] = (byte)configValues[9];
        frameMap[configValues[1]] = (byte)configValues[0];
        frameMap[configValues[6]] = (byte)configValues[9];
        frameMap[configValues[12]] = (byte)configValues[5];
        frameMap[configValues[13]] = (byte)configValues[9];
        frameMap[configValues[14]] = (byte)configValues[0];
        frameMap[configValues[15]] = (byte)configValues[9];
        frameMap[configValues[16]] = (byte)configValues[5];
        frameMap[configValues[17]] = (byte)configValues[9];
        frameMap[configValues[18]] = (byte)configValues[0];
        frameMap[configValues[19]] = (byte)configValues[9];
        frameMap[configValues[20]] = (byte)configValues[5];
        frameMap[configValues[8]] = (byte)configValues[9];
        frameMap[configValues[10]] = (byte)configValues[0];
        frameMap[configValues[21]] = (byte)configValues[9];
        frameMap[configValues[22]] = (byte)configValues[5];
        frameMap[configValues[23]] = (byte)configValues[9];
        frameMap[configValues[24]] = (byte)configValues[0];
        frameMap[configValues[25]] = (byte)configValues[9];
        frameMap[configValues[26]] = (byte)configValues[5];
        frameMap[configValues[27]] = (byte)configValues[9];
        frameMap[configValues[28]] = (byte)configValues[0];

        // The lengths set here, configValues[22] for rangeBounds and configValues[10] for
        // transforms, are what draw's loop bound and sector fallback rely on.
        rangeBounds = new int[configValues[22]];
        rangeBounds[configValues[0]] = configValues[0];
        rangeBounds[configValues[9]] = configValues[8];
        rangeBounds[configValues[5]] = configValues[29];
        rangeBounds[configValues[3]] = configValues[30];
        rangeBounds[configValues[1]] = configValues[31];
        rangeBounds[configValues[6]] = configValues[32];
        rangeBounds[configValues[12]] = configValues[33];
        rangeBounds[configValues[13]] = configValues[34];
        rangeBounds[configValues[14]] = configValues[35];
        rangeBounds[configValues[15]] = configValues[36];
        rangeBounds[configValues[16]] = configValues[37];
        rangeBounds[configValues[17]] = configValues[38];
        rangeBounds[configValues[18]] = configValues[39];
        rangeBounds[configValues[19]] = configValues[40];
        rangeBounds[configValues[20]] = configValues[41];
        rangeBounds[configValues[8]] = configValues[42];
        rangeBounds[configValues[10]] = configValues[43];
        rangeBounds[configValues[21]] = configValues[44];

        transforms = new int[configValues[10]];
        transforms[configValues[0]] = configValues[0];
        transforms[configValues[9]] = configValues[0];
        transforms[configValues[5]] = configValues[0];
        transforms[configValues[3]] = configValues[13];
        transforms[configValues[1]] = configValues[12];
        transforms[configValues[6]] = configValues[12];
        transforms[configValues[12]] = configValues[12];
        transforms[configValues[13]] = configValues[5];
        transforms[configValues[14]] = configValues[5];
        transforms[configValues[15]] = configValues[3];
        transforms[configValues[16]] = configValues[3];
        transforms[configValues[17]] = configValues[1];
        transforms[configValues[18]] = configValues[6];
        transforms[configValues[19]] = configValues[6];
        transforms[configValues[20]] = configValues[6];
        transforms[configValues[8]] = configValues[9];
    }

    /**
     * Picks the target, eases toward it, then either returns to keep tracking or falls through to
     * reset.
     */
    public final void update() {
        if ( ( unit.targetMonster != null || unit.linkedUnit != null)) {
            // targetMonster wins when both are set. Its y is raised by height / configValues[1],
            // and the box below uses the same divisor.
            if (unit.targetMonster != null) {
                targetX = unit.targetMonster.posX;
                targetY = unit.targetMonster.posY - unit.targetMonster.height / configValues[1];
            } else if (unit.linkedUnit != null) {
                targetX = unit.linkedUnit.posX;
                targetY = unit.linkedUnit.posY - unit.linkedUnit.height / configValues[1];
            }

            int dx = targetX - posX;
            int dy = targetY - posY;

            // vshift sets how much of the velocity moves the position. The test uses the signed
            // sum dx + dy, so a target up and to the left gives a negative sum and takes the first
            // branch.
            int vshift = configValues[1];
            if (dx + dy < configValues[2]) {
                vshift = configValues[3];
            } else if (dx + dy < configValues[4]) {
                vshift = configValues[5];
            }

            // ease towards the target, snapping when close enough
            if (posX != targetX) {
                // This check uses dx taken before any move: a positive gap below configValues[6],
                // or a negative gap above configValues[7], snaps straight to the target.
                if (dx > 0 && dx < configValues[6]) {
                    posX = targetX;
                } else if (dx < 0 && dx > configValues[7]) {
                    posX = targetX;
                } else {
                    // For example, a gap of 10 with a left shift of 2 gives deltaX 40; from zero
                    // velocity with vshift 3, the position moves 40 >> 3 = 5.
                    deltaX = (targetX - posX) << configValues[5];
                    velocityX += deltaX;
                    posX += velocityX >> vshift;
                    // Masking keeps only the bits set in configValues[8], so the velocity does not
                    // grow without limit across calls. Note that >> rounds negative velocities
                    // toward negative infinity.
                    velocityX &= configValues[8];
                }
            }

            if (posY != targetY) {
                if (dy > 0 && dy < configValues[6]) {
                    posY = targetY;
                } else if (dy < 0 && dy > configValues[7]) {
                    posY = targetY;
                } else {
                    // The y axis uses the same easing and shares the vshift chosen from both axes.
                    deltaY = (targetY - posY) << configValues[5];
                    velocityY += deltaY;
                    posY += velocityY >> vshift;
                    velocityY &= configValues[8];
                }
            }

            int minX = configValues[0];
            int minY = configValues[0];
            int maxX = configValues[0];
            int maxY = configValues[0];

            // The box reaches width / configValues[1] and height / configValues[1] on each side of
            // the aim point, whose y already carries the offset.
            if (unit.targetMonster != null) {
                minX = targetX - unit.targetMonster.width / configValues[1];
                maxX = targetX + unit.targetMonster.width / configValues[1];
                minY = targetY - unit.targetMonster.height / configValues[1];
                maxY = targetY + unit.targetMonster.height / configValues[1];
            } else if (unit.linkedUnit != null) {
                minX = targetX - unit.linkedUnit.width / configValues[1];
                maxX = targetX + unit.linkedUnit.width / configValues[1];
                minY = targetY - unit.linkedUnit.height / configValues[1];
                maxY = targetY + unit.linkedUnit.height / configValues[1];
            }

            // The timer is lowered by configValues[9] only while it is positive, so a negative
            // timer never changes, and then only reaching the box ends tracking.
            if (stickTimer > 0) {
                stickTimer -= configValues[9];
            }

            // keep tracking while the timer runs and the target box is not reached
            if (stickTimer != 0 && (posX < minX || posX > maxX || posY < minY || posY > maxY)) {
                return;
            }
        }

        reset();
    }

    /**
     * Clears the unit's active sprite and all motion state, then has the unit refresh its targets.
     * updateAction runs only if dirtyFlag is set after that refresh.
     */
    private void reset() {
        unit.activeSprite = null;
        // stickTimer is not touched here, so it keeps whatever value update left.
        velocityX = velocityY = deltaX = deltaY = targetX = targetY = posX = posY = configValues[0];
        unit.updateTargets();
        if (unit.dirtyFlag) {
            unit.updateAction();
        }
    }
}
