/*
 * Walks World.battleUnits once, sorting living units into three totals by effect code, and draws
 * them on one line. When the player has a leader it adds three lines: the summed quantity of one
 * item category, the leader's hp over max hp, and the seconds left on the leader's first timed
 * effect whose template flag is 0. Every line is drawn 12 pixels lower than the one before. Labels
 * and integer constants come from tables built at class load, strings before ints.
 */
package unnamed;

/// Draws the unit summary and the player's stat lines of the overlay; returns the y position of the last line drawn.
public final class HudRenderer {

    private static BattleUnit elementOrNull(SynchronizedVector v, int index) {
        // Any RuntimeException, such as an index no longer valid or a failed cast, yields null and
        // the caller skips that slot.
        try { return (BattleUnit) v.elementAt(index); } catch (RuntimeException e) { return null; }
    }

    public static int drawStats(ScaledGraphics g, int x, int y) {
        int count = intTable[0], online = intTable[0], animating = intTable[0];
        SynchronizedVector units = World.battleUnits;
        // With no graphics or no unit list nothing is drawn and y is returned as passed in.
        if (g == null || units == null) {
            return y;
        }

        int i;
        BattleUnit other;
        for (i = intTable[0]; i < units.size(); i++) {
            if ((other = elementOrNull(units, i)) != null) {
                // Units with no health, or in state 0 or the state given by the second table
                // entry, are left out of all three totals.
                if (other.health <= 0 || other.state == 0 || other.state == intTable[1]) {
                    continue;
                }

                // Effect 0 goes to the first total and the second and third table entries select
                // the other two; any other effect is ignored.
                if (other.effect == 0) {
                    count++;
                } else if (other.effect == intTable[1]) {
                    online++;
                } else if (other.effect == intTable[2]) {
                    animating++;
                }
            }
        }

        StringBuffer status = new StringBuffer(summaryPrefix);
        status.append(count).append(separator);
        status.append(online).append(separator);
        status.append(animating);
        // Each line first moves y down 12, so the value returned is the y of the last line drawn.
        y += 12;
        FontRenderer.fontJumbo.drawTextWithFont(g, status.toString(), x, y, intTable[0], FontRenderer.fontKey);
        Unit player = Unit.getInstance();
        Unit self = player == null ? null : player.leader;
        // Without a player or leader only the summary line is drawn.
        if (self == null) {
            return y;
        }

        int itemTotal = intTable[0];
        if (player.inventory != null) {
            for (i = intTable[0]; i < player.inventory.length; i++) {
                Task item;
                if ((item = player.inventory[i]) != null && item.data != null) {
                    // Only items whose category equals the fourth table entry count; stacks of 3
                    // and 5 give 8.
                    if (item.data.category == intTable[3]) {
                        itemTotal += item.quantity;
                    }
                }
            }
        }
        int effectRemainingSeconds = intTable[0];
        // Whole seconds, cast to int, so start times and durations are compared in seconds.
        int now = (int)(System.currentTimeMillis() / 1000L);
        if (self.timedEffects != null) {
            for (i = intTable[0]; i < self.timedEffects.size(); i++) {
                SpriteTemplateRef ref;
                if ((ref = (SpriteTemplateRef) self.timedEffects.elementAt(i)) != null) {
                    if (ref.template != null && ref.template.flag == 0) {
                        // A start time below the fifth table entry is rewritten in place as now
                        // minus that value; with now 1000 and 30 stored, it becomes 970, and later
                        // frames read the new value.
                        if (ref.startTime < intTable[4]) {
                            ref.startTime = now - ref.startTime;
                        }
                        // Remaining is duration minus elapsed: duration 60, start 970, now 1000
                        // gives 30; a negative result is replaced by the first table entry.
                        if ((effectRemainingSeconds = ref.duration - (now - ref.startTime)) < 0) {
                            effectRemainingSeconds = intTable[0];
                        }
                        // Only the first effect with a flag-0 template is used.
                        break;
                    }
                }
            }
        }
        y += 12;
        FontRenderer.fontJumbo.drawTextWithFont(g, sumLabel.concat(String.valueOf(itemTotal)), x, y, intTable[0], FontRenderer.fontKey);
        y += 12;
        FontRenderer.fontJumbo.drawTextWithFont(g, (new StringBuilder(healthLabel)).append(self.hp).append("/").append(self.maxHp).toString(),
                x, y, intTable[0], FontRenderer.fontKey);
        y += 12;
        FontRenderer.fontJumbo.drawTextWithFont(g, (new StringBuilder(timeLabel)).append(GameUtil.formatTime(effectRemainingSeconds)).toString(),
                x, y, intTable[0], FontRenderer.fontKey);
        return y;
    }

    // --- begin string decoder ---
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int chk = 0;
        // A 16-bit rolling hash (times 31) of the decoded bytes must match the big-endian last two
        // bytes, or an empty string is returned.
        for (int i = 0; i < len; i++) chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len+1] & 0xFF);
        if (chk != expected) return "";
        try { return new String(decoded, 0, len, "UTF-8"); } catch (Exception ignored) { return ""; }
    }
    // --- end string decoder ---

    // --- begin string table ---
    private static void initStrings() {
        summaryPrefix = decodeString(new byte[]{
        });
        separator = decodeString(new byte[]{
        });
        sumLabel = decodeString(new byte[]{
        });
        healthLabel = decodeString(new byte[]{
        });
        timeLabel = decodeString(new byte[]{
        });
        tableSource = decodeString(new byte[]{
        });
    }

    private static String summaryPrefix;
    private static String separator;
    private static String sumLabel;
    private static String healthLabel;
    private static String timeLabel;
    private static String tableSource;
    // --- end string table ---

    // --- begin int table ---
    private static void buildIntTable() {
        String encoded = tableSource;
        // Each int packs four chars, high char first; chars past a multiple of four are dropped.
        intTable = new int[encoded.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static int[] intTable;
    // --- end int table ---

    static {
        // Strings must be decoded first because buildIntTable reads tableSource.
        initStrings();
        buildIntTable();
    }
}
