/*
 * Draws a branching, jittered line effect that runs from an origin point through a list of
 * TrailPoints, and regenerates it periodically so the shape flickers. spawn drops path points too
 * far from the origin, builds the first shape and registers the trail in Effect.activeEffects.
 * buildTrail gives each path point its own segment list of generated points; each point's link
 * field indexes another point in the same segment, and render draws a line to that neighbour.
 * update rebuilds the segments on selected ticks, can consume the path one point at a time in
 * loop-and-fading mode, and removes the trail once age passes intTable[14]. The caller's path
 * vector becomes points itself, so it is sorted and shrunk in place.
 */
package unnamed;

public final class TrailEffect extends GameObject {

    private TrailPoint head;
    private SynchronizedVector points;
    private int budgetUsed;
    private int budgetLimit;
    private boolean fading;
    private SynchronizedVector[] segments;
    private int age;
    private boolean loop;
    /**
     * Slot intTable[1] holds the main line color and slot intTable[3] holds the accent color,
     * which spawn overwrites.
     */
    private int[] colors = new int[intTable[0]];
    private long lastTickTime = 0;
    private int phase;
    private static int opaqueSeed;
    private static String encodedTable = null;
    private static int[] intTable = null;

    static {
        initStrings();
        initIntTable();
    }

    /**
     * segments stays null here, so render draws nothing until buildTrail has run.
     */
    public TrailEffect() {
        colors[intTable[1]] = intTable[2];
        colors[intTable[3]] = intTable[4];
        points = new SynchronizedVector();
        loop = intTable[1] != 0;
        fading = intTable[3] != 0;
        age = intTable[1];
        phase = intTable[1];
        budgetUsed = intTable[1];
        budgetLimit = intTable[5];
    }

    /**
     * Rebuilds segments from scratch on every call, so repeated calls from update give a fresh
     * random shape over the same points.
     */
    private void buildTrail(SynchronizedVector src, TrailPoint origin, boolean looped) {
        if (src.size() == 0) {
            return;
        }

        loop = looped;

        // Non-looped paths are sorted ascending by x: a always holds the current minimum candidate
        // for slot i and is swapped forward when a later point has a smaller x.
        if (!looped) {
            int n = src.size();
            for (int i = intTable[1]; i < n - intTable[3]; i++) {
                TrailPoint a = (TrailPoint) src.elementAt(i);
                for (int j = i + intTable[3]; j < n; j++) {
                    TrailPoint b = (TrailPoint) src.elementAt(j);
                    if (a.x > b.x) {
                        src.setElementAt(a, j);
                        src.setElementAt(b, i);
                        a = b;
                    }
                }
            }
        }

        points = src;
        head = origin;
        segments = new SynchronizedVector[src.size()];

        for (int i = intTable[1]; i < segments.length; i++) {
            segments[i] = new SynchronizedVector();
        }

        // The origin starts segment intTable[1], and its link is set to intTable[8].
        origin.link = (byte) intTable[8];
        segments[intTable[1]].addElement(origin);

        int anchor = intTable[8];
        int pointIndex = intTable[1];

        // Runs once per path point; each pass grows one segment from a source position toward that
        // segment's anchor point.
        while (pointIndex < src.size()) {
            int srcX = origin.x;
            int srcY = origin.y;

            // In looped mode each branch starts from the previous anchor point, chaining the
            // points in order; otherwise every branch starts at the origin.
            if (looped && anchor != intTable[8]) {
                TrailPoint prev = (TrailPoint) src.elementAt(anchor);
                srcX = prev.x;
                srcY = prev.y;
            }

            if (looped) {
                anchor++;
            } else {
                // Non-looped mode picks a random anchor among points whose mark still equals
                // intTable[8] and sets that mark to intTable[1], so each point is chosen at most
                // once until update resets the marks.
                int available = intTable[1];
                for (int i = intTable[1]; i < src.size(); i++) {
                    TrailPoint pt = (TrailPoint) src.elementAt(i);
                    if (pt.mark == intTable[8]) {
                        available++;
                    }
                }

                if (available == 0) {
                    anchor = intTable[8];
                } else {
                    int pick = MathUtil.randomInt(available);
                    int seen = intTable[1];
                    anchor = intTable[8];
                    for (int i = intTable[1]; i < src.size(); i++) {
                        TrailPoint pt = (TrailPoint) src.elementAt(i);
                        if (pt.mark == intTable[8]) {
                            if (pick == seen) {
                                anchor = i;
                                pt.mark = (short) intTable[1];
                                break;
                            }
                            seen++;
                        }
                    }
                }
            }

            // branchIdx starts at the current last index of the segment, so each new point links
            // back to the point added just before it.
            int branchIdx = segments[anchor].size() - intTable[3];
            TrailPoint tip = (TrailPoint) src.elementAt(anchor);
            // The y difference is negated because screen y grows downward while the angle is
            // measured with y growing upward.
            int heading = MathUtil.angle(tip.x - srcX, -(tip.y - srcY));
            int stepLength = MathUtil.randomInt(intTable[9]) + intTable[10];
            int step = intTable[1];

            while (true) {
                int theta = intTable[1];
                // Step 0 adds no offset, so the first point lies exactly on the source; later
                // steps jitter the heading by a random amount around heading minus intTable[11].
                if (step != 0) {
                    theta = heading - intTable[11] + MathUtil.randomInt(intTable[10]);
                }
                theta = MathUtil.normalizeDegrees(theta);

                // Sin and cos results are shifted right by intTable[10], treating them as
                // fixed-point; step k places the point k*stepLength from the source.
                int dx = (stepLength * step * MathUtil.cos(theta)) >> intTable[10];
                int dy = -(stepLength * step * MathUtil.sin(theta)) >> intTable[10];

                TrailPoint newPt = new TrailPoint(srcX + dx, srcY + dy, branchIdx++);
                segments[anchor].addElement(newPt);

                // Growth stops once the point is within intTable[12] of the tip's distance from
                // the source, which guarantees termination because distance grows with step.
                if (MathUtil.distance(srcX, srcY, srcX + dx, srcY + dy) >=
                        MathUtil.distance(srcX, srcY, tip.x, tip.y) - intTable[12]) {
                    break;
                }

                step++;
            }

            pointIndex++;
        }

        // Finishing pass: each path point links to the last point of its segment, a pivot copy is
        // appended, and random sparks are added around every generated point except index 0.
        for (int i = intTable[1]; i < segments.length; i++) {
            int count = segments[i].size();
            TrailPoint mainPt = (TrailPoint) src.elementAt(i);
            mainPt.link = (byte) (segments[i].size() - intTable[3]);
            mainPt.mark = (short) intTable[8];

            TrailPoint pivot = new TrailPoint(mainPt.x, mainPt.y, mainPt.link);
            pivot.mark = (short) intTable[8];
            segments[i].addElement(pivot);

            // count was taken before the pivot and sparks were appended, so sparks never spawn off
            // other sparks.
            for (int j = intTable[3]; j < count; j++) {
                TrailPoint tip = (TrailPoint) segments[i].elementAt(j);
                int spawnCount = MathUtil.randomInt(intTable[0]);

                for (int s = intTable[1]; s < spawnCount; s++) {
                    int ang = intTable[13] + MathUtil.randomInt(intTable[13]);
                    int spread = MathUtil.randomInt(intTable[10]) + intTable[11];
                    int spx = (spread * MathUtil.cos(MathUtil.normalizeDegrees(ang))) >> intTable[10];
                    int spy = -(spread * MathUtil.sin(MathUtil.normalizeDegrees(ang))) >> intTable[10];
                    // Each spark links back to the point it grew from, so render draws a short
                    // line from that point.
                    TrailPoint spark = new TrailPoint(tip.x + spx, tip.y + spy, j);
                    spark.mark = (short) intTable[1];
                    segments[i].addElement(spark);
                }
            }
        }
    }

    @Override
    public final void render(ScaledGraphics gfx) {
        // The draw budget restarts every frame, and phase cycles from intTable[1] up to
        // intTable[15].
        budgetUsed = intTable[1];
        phase += intTable[3];
        if (phase >= intTable[15]) {
            phase = intTable[1];
        }

        if (segments == null) {
            return;
        }

        for (int i = intTable[1]; i < segments.length; i++) {
            for (int j = intTable[1]; j < segments[i].size(); j++) {
                TrailPoint pt = (TrailPoint) segments[i].elementAt(j);

                // A link outside the segment has no neighbour to draw to and is skipped.
                if (pt.link < 0 || pt.link >= segments[i].size()) {
                    continue;
                }

                TrailPoint neighbor = (TrailPoint) segments[i].elementAt(pt.link);

                if (Clock.isOnScreen(pt.x, pt.y) && Clock.isOnScreen(neighbor.x, neighbor.y)) {
                    gfx.setColor(colors[intTable[1]]);
                    gfx.drawLine(pt.x, pt.y, neighbor.x, neighbor.y);

                    // Points whose mark equals intTable[8] get a second line, shifted intTable[3]
                    // pixels, in the accent color; loop-and-fading mode also adds a line on the
                    // other side.
                    if (pt.mark == intTable[8]) {
                        gfx.setColor(colors[intTable[3]]);
                        gfx.drawLine(pt.x - intTable[3], pt.y, neighbor.x - intTable[3], neighbor.y);

                        if (loop && fading) {
                            gfx.drawLine(pt.x + intTable[3], pt.y, neighbor.x + intTable[3], neighbor.y);
                        }
                    }
                }

                // In loop-and-fading mode each frame stops once budgetLimit points have been
                // visited and raises the limit by intTable[5], so the trail is revealed a little
                // more each frame.
                if (loop && fading) {
                    budgetUsed += intTable[3];
                    if (budgetUsed >= budgetLimit) {
                        budgetLimit += intTable[5];
                        return;
                    }
                }
            }

            // Advances the path point's own cycling tick counter after its segment is drawn;
            // segments skipped by the budget return are not advanced that frame.
            TrailPoint mainPt = (TrailPoint) points.elementAt(i);
            mainPt.tick += intTable[3];
            if (mainPt.tick >= intTable[15]) {
                mainPt.tick = (byte) intTable[1];
            }
        }
    }

    @Override
    public final void update() {
        // head is set only by buildTrail, which returns early on an empty path, so until then the
        // trail is re-queued in Effect.pendingEffects on every update.
        if (head == null) {
            Effect.pendingEffects.addElement(this);
            return;
        }

        try {

            // Rebuilds happen only on ticks where Clock.tick % intTable[0] equals intTable[3].
            if (Clock.tick % intTable[0] != intTable[3]) {
                return;
            }

            // Resetting every mark and link to intTable[8] makes each point available again for
            // buildTrail's random anchor selection.
            head.link = (byte) intTable[8];
            head.mark = (short) intTable[8];

            for (int i = intTable[1]; i < points.size(); i++) {
                TrailPoint pt = (TrailPoint) points.elementAt(i);
                pt.mark = (short) intTable[8];
                pt.link = (byte) intTable[8];
            }


            // At most once per more than 30 units of 10 ms (over 300 ms), the first path point
            // becomes the new head and leaves the list, so a looping trail is consumed from its
            // start.
            if (loop && fading && points.size() > intTable[3]) {
                long now = System.currentTimeMillis() / 10L;
                if (now - lastTickTime > 30L) {
                    lastTickTime = System.currentTimeMillis() / 10L;
                    head = (TrailPoint) points.elementAt(intTable[1]);
                    points.removeElementAt(intTable[1]);
                }
            }

            buildTrail(points, head, loop);

            // age grows once per rebuild, not once per frame, so lifetime is counted in rebuilds.
            if (age > intTable[14]) {
                budgetLimit = intTable[5];
                Effect.activeEffects.removeElement(this);
            }

            age += intTable[3];
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * color replaces the accent slot; the main color keeps the constructor value.
     */
    public static void spawn(SynchronizedVector path, TrailPoint origin, boolean looped, int color) {
        TrailEffect trail = new TrailEffect();
        trail.colors[intTable[3]] = color;


        for (int i = intTable[1]; i < path.size(); i++) {
            TrailPoint pt = (TrailPoint) path.elementAt(i);
            // Points at least intTable[6] away in x or intTable[7] away in y from the origin are
            // removed; i-- re-examines the element that slid into slot i, while null entries are
            // kept.
            if (pt != null
                    && (MathUtil.absValue(pt.x - origin.x) >= intTable[6]
                    || MathUtil.absValue(pt.y - origin.y) >= intTable[7])) {
                path.removeElementAt(i);
                i--;
            }
        }

        trail.buildTrail(path, origin, intTable[3] != 0);
        Effect.activeEffects.addElement(trail);
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }
        // initIntTable reads this string, so this call has to come first.
        encodedTable = decodeString(new byte[]{});
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }
        String tbl = encodedTable;
        // Only whole groups of four chars become ints; any remainder is dropped.
        int n = tbl.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (tbl.charAt(i * 4) << 24)
                    | (tbl.charAt(i * 4 + 1) << 16)
                    | (tbl.charAt(i * 4 + 2) << 8)
                    | tbl.charAt(i * 4 + 3);
        }
    }

    /**
     * The final two bytes of data are a big-endian 16-bit checksum over the unmasked payload; a
     * mismatch or decode failure returns an empty string instead of throwing.
     */
    private static String decodeString(byte[] src) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }
        int len = src.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int b = ((src[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF));
            out[i] = (byte) ((b - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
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
