/*
 * Models one task whose flags, thresholds, calendar fields and step sizes all come from an int
 * table that is unpacked from a decoded string when the class loads. Every predicate compares a
 * field against table slots and answers with getBoolean(1) or getBoolean(0). The predicates read
 * data.tier, type and the ranked entries, and display helpers turn timeMillis into age or date
 * text. copy and withLevel return separate tasks whose entry numbers can be shifted without
 * touching the source.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Task {
    private static String timeZoneId;
    /**
     * Packed constants, four chars per int, set by initStrings and read once by initConstants.
     */
    private static String encodedConstants;
    /**
     * getInt indexes this table directly, so an index past its end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] constants;
    private static int guard; // only touched by no-op checks

    static {
        // initStrings must run first, because initConstants reads the string it sets.
        initStrings();
        initConstants();
    }

    /**
     * Instance initializers run after the static block, so the table is already filled when
     * enabled and mode read it.
     */
    public boolean enabled = getBoolean(0);
    public boolean locked;
    public SynchronizedVector entries;
    public int level, base;
    public boolean selected, done;
    public int cost, rank, kind;
    public int index, slot, quantity, phase;
    public long lastSeen, timeMillis, deadline;
    public int type, mode = getInt(0), count;
    public int width;
    public Image icon;
    public FrameGroup holder;
    public boolean active;
    public long totalTime = 0;
    public UnitType data;
    private int extra, bonus;

    private static void initStrings() {
        if (guard != 0) guard ^= 0;

        // decryptString yields an empty string when its checksum fails, and an empty table string
        // then gives a zero-length table.
        timeZoneId = decryptString(new byte[]{});
        encodedConstants = decryptString(new byte[]{});
    }
    private static void initConstants() {
        if (guard != 0) guard ^= 0;

        String encoded = encodedConstants;
        // Chars left over beyond a multiple of four are ignored, so ten chars give two ints.
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            int b = (int)encoded.charAt(i * 4);
            int s = (int)encoded.charAt(i * 4 + 1);
            int w = (int)encoded.charAt(i * 4 + 2);
            int dw = (int)encoded.charAt(i * 4 + 3);
            // Big-endian packing: chars 0x01, 0x02, 0x03 and 0x04 give 0x01020304; each char is
            // ORed after its shift, so only values up to 0xFF keep to their own byte.
            constants[i] = (b << 24) | (s << 16) | (w << 8) | dw;
        }
    }

    private static boolean getBoolean(int i) {
        return getInt(i) != 0;
    }
    private static int getInt(int index) {
        return constants[index];
    }

    /**
     * The last two bytes hold a 16-bit checksum of the decoded text, and the bytes before them are
     * decoded one by one, so the output is two bytes shorter than the input.
     */
    private static String decryptString(byte[] encrypted) {
        if (guard != 0) guard ^= 0;
        int len = encrypted.length - 2;
        byte[] decrypted = new byte[len];
        byte[] key = new byte[16]; // placeholder key
        byte[] k = key;

        for (int i = 0; i < len; i++) {
            int b = encrypted[i] & 0xFF;
            // A position mask, for example i = 20 gives 260 & 0xFF = 4.
            int mask1 = (i * 13) & 0xFF;
            // The key index cycles through all 16 slots; i = 2 gives 17 & 15 = 1.
            int mask2 = k[(i * 7 + 3) & 15] & 0xFF;
            b ^= mask1;
            b ^= mask2;
            // Masking keeps the subtraction modulo 256, so a negative difference wraps instead of
            // going below zero.
            b = (b - (k[i & 15] & 0xFF)) & 0xFF;
            decrypted[i] = (byte) b;
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            int d = decrypted[i] & 0xFF;
            // The usual 31-multiplier hash is truncated to 16 bits after each step, so it matches
            // the two-byte stored value.
            hash = (hash * 31 + d) & 0xFFFF;
        }

        int stored = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);

        // A mismatch returns an empty string rather than partly decoded bytes.
        if (hash != stored) {
            return "";
        }

        try {
            return new String(decrypted, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public boolean isPhaseOne() {
        return data.tier == getInt(1) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isType3Or5() {
        return type == getInt(3) || type == getInt(5) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isType12() {
        return type == getInt(12) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isType11() {
        return type == getInt(11) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isType28() {
        return type == getInt(28) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isType34() {
        return type == getInt(34) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isPhaseTwo() {
        return data.tier == getInt(28) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isLowRange() {
        // True for tiers from zero up to slot 12 inclusive; negative tiers fail.
        return data.tier >= 0 && data.tier <= getInt(12) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isSpecialRange() {
        boolean result = data.tier == getInt(23) || data.tier == getInt(25) || data.tier == getInt(3) || data.tier == getInt(5);
        return result ? getBoolean(1) : getBoolean(0);
    }
    public boolean isActiveState() {
        return data.tier == 0 || data.tier == getInt(29) || data.tier == getInt(30) || data.tier == getInt(2) || data.tier == getInt(4) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isInRange() {
        boolean inRange = getInt(26) <= data.tier && data.tier <= getInt(27);
        return inRange ? getBoolean(1) : getBoolean(0);
    }
    public boolean isSpecialType() {
        return type == getInt(25) || type == getInt(23) || type == getInt(30) || type == getInt(31) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isAlternateType() {
        // The three groups are ORed, so being split into a, b and c does not change the result.
        boolean a = type == getInt(15) || type == getInt(16) || type == getInt(17) || type == getInt(18) || type == getInt(19) || type == getInt(20) || type == getInt(21) || type == getInt(32) || type == getInt(33) || type == getInt(26) || type == getInt(22);
        boolean b = type == getInt(13) || type == getInt(14) || type == getInt(6) || type == getInt(29);
        boolean c = type == getInt(2) || type == getInt(4) || type == getInt(28);
        return (a || b || c) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isBlocked() {
        boolean a = isAlternateType();
        // isBlocked covers every type that isAlternateType accepts, plus four single-type checks.
        boolean b = isType11() || isType12() || isType34() || isType28();
        return (a || b) ? getBoolean(1) : getBoolean(0);
    }
    public boolean isAtTier() {
        // Compares the tier band worked out from data.category with the stored level.
        return getTier() == level ? getBoolean(1) : getBoolean(0);
    }

    public String getAgeText() {
        // The largest whole unit wins; 90,000,000 ms is 90,000 s, which reaches 86,400, so the
        // text is "1" plus the days suffix. Months count as 30 days.
        if (timeMillis <= 0) return Texts.emptyAgeText;
        if (timeMillis / 1000 >= 2592000) return (timeMillis/1000/2592000) + " " + Texts.monthsSuffix;
        if (timeMillis / 1000 >= 604800)  return (timeMillis/1000/604800)  + " " + Texts.weeksSuffix;
        if (timeMillis / 1000 >= 86400)   return (timeMillis/1000/86400)   + " " + Texts.daysSuffix;
        if (timeMillis / 1000 >= 3600)    return (timeMillis/1000/3600)    + " " + Texts.hoursSuffix;
        if (timeMillis / 1000 >= 60)      return (timeMillis/1000/60)      + " " + Texts.minutesSuffix;
        // Ages below one minute give an empty string, unlike non-positive times.
        return "";
    }

    public String getDateText() {
        if (timeMillis <= 0) return Texts.emptyAgeText;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        calendar.setTime(new Date(timeMillis));

        // The calendar field ids passed to get come from the table rather than from Calendar's
        // named constants.
        int hour = calendar.get(getInt(8));
        int minute = calendar.get(getInt(9));
        int day = calendar.get(getInt(25));
        int month = calendar.get(getInt(29));
        int year = calendar.get(getInt(1));

        // The month gets slot 1 added before printing, and hour and minute are joined with no
        // separator and end in an apostrophe.
        return day + "/" + (month + getInt(1)) + "/" + year + " " + hour + "" + minute + "'";
    }

    public void resetTimeIfExpired() {
        if (!isInRange()) {
            // Clearing the time makes both text helpers return the empty-age text.
            timeMillis = 0L;
        }
    }

    public int getTier() {
        // The category bands are half-open, from the lower bound up to but not including the upper
        // one, and tested in order. Categories of zero or below, or past slot 37, fall through to
        // slot 22.
        if (data.category > 0 && data.category < getInt(15)) return getInt(30);
        if (data.category >= getInt(15) && data.category < getInt(35)) return getInt(4);
        if (data.category >= getInt(35) && data.category < getInt(36)) return getInt(9);
        if (data.category >= getInt(36) && data.category < getInt(37)) return getInt(11);
        return getInt(22);
    }

    public boolean hasFlagE40() {
        if (entries != null) {
            for (int i = getInt(0); i < entries.size(); i++) {
                // Returns on the first entry whose kind matches slot 40.
                if (((RankEntry) entries.elementAt(i)).def.kind == getInt(40)) return getBoolean(1);
            }
        }
        return getBoolean(0);
    }

    public int getValueE38() {
        if (entries != null) {
            for (int i = getInt(0); i < entries.size(); i++) {
                if (((RankEntry) entries.elementAt(i)).def.kind == getInt(38)) {
                    return ((RankEntry) entries.elementAt(i)).number;
                }
            }
        }
        // Slot 39 is the default when entries is null or no entry has kind slot 38.
        return getInt(39);
    }

    public Task copy() {
        // new Task reruns the field initializers, so enabled and mode come from the table again,
        // and fields such as lastSeen, deadline, icon, holder and totalTime keep their defaults.
        Task copy = new Task();
        copy.data = data;
        if (entries != null) {
            // Each entry is rebuilt, sharing def but owning its number, so withLevel can change
            // numbers without affecting this task.
            copy.entries = new SynchronizedVector();
            for (int i = getInt(0); i < entries.size(); i++) {
                RankEntry entry = new RankEntry();
                entry.def = ((RankEntry) entries.elementAt(i)).def;
                entry.number = ((RankEntry) entries.elementAt(i)).number;
                copy.entries.addElement(entry);
            }
        }
        copy.base = base;
        copy.extra = extra;
        copy.slot = slot;
        copy.quantity = quantity;
        copy.timeMillis = timeMillis;
        copy.selected = selected;
        copy.cost = cost;
        copy.level = level;
        copy.width = width;
        copy.index = index;
        copy.phase = phase;
        copy.bonus = bonus;
        copy.rank = rank;
        copy.type = type;
        copy.done = done;
        return copy;
    }

    /**
     * Always returns a copy marked selected, even when the level is unchanged. Otherwise each
     * entry number moves by the level difference times a step chosen by its kind. Going from level
     * 3 to 5 adds 2 × slot 12 to kinds matching slot 2 or 3, and a lower level subtracts.
     */
    public Task withLevel(int newLevel) {
        Task task = copy();
        task.selected = getBoolean(1);
        int diff = newLevel - task.level;
        if (diff == 0) return task;
        task.level = newLevel;

        if (task.entries != null) {
            for (int i = getInt(0); i < task.entries.size(); i++) {
                RankEntry entry;
                entry = (RankEntry) task.entries.elementAt(i);
                // Groups are tested in order, so a kind matching slots in two groups takes the
                // first. Kinds matching none keep their number.
                if (entry.def.kind == getInt(2) || entry.def.kind == getInt(3)) {
                    entry.number += diff * getInt(12);
                } else if (entry.def.kind == getInt(4) || entry.def.kind == getInt(5) || entry.def.kind == getInt(6)) {
                    entry.number += diff * getInt(7);
                } else if (entry.def.kind == getInt(7) || entry.def.kind == getInt(8) || entry.def.kind == getInt(9) ||
                        entry.def.kind == getInt(10) || entry.def.kind == getInt(11) || entry.def.kind == getInt(12) ||
                        entry.def.kind == getInt(13) || entry.def.kind == getInt(14) || entry.def.kind == getInt(15)) {
                    entry.number += diff * getInt(25);
                } else if (entry.def.kind == getInt(16) || entry.def.kind == getInt(17) || entry.def.kind == getInt(18) ||
                        entry.def.kind == getInt(19) || entry.def.kind == getInt(20) || entry.def.kind == getInt(21)) {
                    entry.number += diff * getInt(24);
                } else if (entry.def.kind == getInt(22)) {
                    entry.number += diff * getInt(23);
                }
            }
        }

        return task;
    }
}
