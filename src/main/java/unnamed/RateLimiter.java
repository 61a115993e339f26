/*
 * Gates automatic use of the restore slots. restoreArmor and restoreHealth each check a toggle and
 * the unit's state, then enforce a minimum gap since the last use: 500 ms for restoreArmor and
 * 2000 ms for restoreHealth. They also skip while isWithinWindow holds, and otherwise activate a
 * slot and record the time and the unit value. isThrottled runs the same window check on the armor
 * record, and reset clears both records. Every boolean these methods return comes from testing a
 * constants entry against zero. The static initializer must unpack the constants before it reads
 * the initial values.
 */
package unnamed;

public final class RateLimiter {
    private static String constantsText;
    private static int[] constants;
    /**
     * Time and unit value at the last successful activation; a time of zero means no use has been
     * recorded.
     */
    private static long armorUseTime;
    private static int armorAtUse;
    private static long healthUseTime;
    private static int healthAtUse;
    private static int guard;

    static {
        RateLimiter.initConstantsText();
        RateLimiter.initConstants();
        armorUseTime = 0L;
        // The initial values need constants, so they are set only after the two init calls.
        armorAtUse = constants[8];
        healthUseTime = 0L;
        healthAtUse = constants[8];
    }

    public static boolean isThrottled() {
        Unit unit = Unit.getInstance();
        // Checks the armor record against the unit's mp. A missing unit gets the constants[3]
        // result.
        if (unit != null && RateLimiter.isWithinWindow(armorUseTime, armorAtUse, unit.mp, System.currentTimeMillis())) {
            return constants[2] != 0;
        }
        return constants[3] != 0;
    }

    // True while the last use is under a second old and the count has not grown since.
    private static boolean isWithinWindow(long lastTime, int lastValue, int value, long now) {
        // No use recorded yet, so there is no window.
        if (lastTime == 0L) {
            return constants[3] != 0;
        }
        // If the value has risen above its level at use, the window ends at once, whatever the
        // elapsed time.
        if (value > lastValue) {
            return constants[3] != 0;
        }
        if (now - lastTime < 1000L) {
            return constants[2] != 0;
        }
        return constants[3] != 0;
    }

    public static void reset() {
        // With time zero, the next restore call passes both the gap check and the window check.
        armorUseTime = 0L;
        armorAtUse = constants[8];
        healthUseTime = 0L;
        healthAtUse = constants[8];
    }

    public static boolean restoreArmor() {
        Unit unit = Unit.getInstance();
        // Requires Unit.isRepeat and an eligible unit.
        if (!Unit.isRepeat || !RateLimiter.isEligible(unit)) {
            return constants[3] != 0;
        }
        long now = System.currentTimeMillis();
        // Blocked within 500 ms of the last use, or while the window holds. For example, 700 ms
        // after a use with mp unchanged, the window still applies, since 700 < 1000.
        if (now - armorUseTime < 500L || RateLimiter.isWithinWindow(armorUseTime, armorAtUse, unit.mp, now)) {
            return constants[3] != 0;
        }
        // The use is recorded only when activation succeeds, so a failed call can retry straight
        // away.
        if (!unit.activateSlot(constants[6])) {
            return constants[3] != 0;
        }
        armorUseTime = now;
        armorAtUse = unit.mp;
        return constants[2] != 0;
    }

    // Decodes an obfuscated string and checks its trailing 16-bit checksum.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int n = guard;
        }
        // The trailing two bytes are the big-endian checksum of the decoded payload.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            int value = encoded[i] & 0xFF;
            int indexMask = i * 13 & 0xFF;
            int keyMask = key[i * 7 + 3 & 0xF] & 0xFF;
            int keyOffset = key[i & 0xF] & 0xFF;
            decoded[i] = (byte)((value ^ indexMask ^ keyMask) - keyOffset & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // Same 16-bit rolling hash h*31 + b that decodeString in ConfigForm uses.
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        int expected = (encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    private static boolean hasRecentEntry(Unit unit) {
        // Whole seconds, matching the unit of startTime in the entries.
        int nowSeconds = (int)(System.currentTimeMillis() / 1000L);
        for (int i = constants[3]; i < unit.timedEffects.size(); ++i) {
            SpriteTemplateRef listEntry = (SpriteTemplateRef)unit.timedEffects.elementAt(i);
            // An entry matches when its tag equals constants[4] and its remaining time, duration
            // minus seconds elapsed, is at least constants[5]. For example, duration 30 started 10
            // s ago leaves 20.
            if (listEntry.template.tag != constants[4] || listEntry.duration - (nowSeconds - listEntry.startTime) < constants[5]) continue;
            return constants[2] != 0;
        }
        return constants[3] != 0;
    }

    private static boolean isEligible(Unit unit) {
        // Rejects a missing unit, either of two states taken from constants, or hp at or below
        // zero.
        if (unit == null || unit.state == constants[0] || unit.state == constants[1] || unit.hp <= 0) {
            return constants[3] != 0;
        }
        return constants[2] != 0;
    }

    public static boolean restoreHealth() {
        Unit unit = Unit.getInstance();
        // Requires Unit.autoTarget and an eligible unit.
        if (!Unit.autoTarget || !RateLimiter.isEligible(unit)) {
            return constants[3] != 0;
        }
        long now = System.currentTimeMillis();
        // Needs a 2000 ms gap, and checks the window against hp rather than mp.
        if (now - healthUseTime < 2000L || RateLimiter.isWithinWindow(healthUseTime, healthAtUse, unit.hp, now)) {
            return constants[3] != 0;
        }
        // Skipped while a matching timed effect still has enough time left. Otherwise it is
        // recorded only if slot constants[7] activates.
        if (RateLimiter.hasRecentEntry(unit) || !unit.activateSlot(constants[7])) {
            return constants[3] != 0;
        }
        healthUseTime = now;
        healthAtUse = unit.hp;
        return constants[2] != 0;
    }

    private static void initConstantsText() {
        if (guard != guard) {
            int n = guard;
        }
        constantsText = RateLimiter.decodeString(new byte[]{});
    }

    // Unpacks the integer constants, four chars per value.
    private static void initConstants() {
        if (guard != guard) {
            int n = guard;
        }
        String string = constantsText;
        // Characters beyond the last full group of four are dropped.
        int count = string.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            // Four chars form one value, big-endian; for example, 0, 0, 0, 5 gives 5.
            RateLimiter.constants[i] = string.charAt(i * 4) << 24 | string.charAt(i * 4 + 1) << 16 | string.charAt(i * 4 + 2) << 8 | string.charAt(i * 4 + 3);
        }
    }
}
