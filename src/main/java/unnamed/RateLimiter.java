package unnamed;

public final class RateLimiter {
    private static String constantsText;
    private static int[] constants;
    private static long lastTimeA;
    private static int lastCountA;
    private static long lastTimeB;
    private static int lastCountB;
    private static int guard;

    static {
        RateLimiter.initConstantsText();
        RateLimiter.initConstants();
        lastTimeA = 0L;
        lastCountA = constants[8];
        lastTimeB = 0L;
        lastCountB = constants[8];
    }

    public static boolean isThrottled() {
        Unit unit = Unit.getInstance();
        if (unit != null && RateLimiter.isWithinWindow(lastTimeA, lastCountA, unit.mp, System.currentTimeMillis())) {
            return constants[2] != 0;
        }
        return constants[3] != 0;
    }

    // True while the last use is under a second old and the count has not grown since.
    private static boolean isWithinWindow(long l, int n, int n2, long l2) {
        if (l == 0L) {
            return constants[3] != 0;
        }
        if (n2 > n) {
            return constants[3] != 0;
        }
        if (l2 - l < 1000L) {
            return constants[2] != 0;
        }
        return constants[3] != 0;
    }

    public static void reset() {
        lastTimeA = 0L;
        lastCountA = constants[8];
        lastTimeB = 0L;
        lastCountB = constants[8];
    }

    public static boolean tryAcquire() {
        Unit unit = Unit.getInstance();
        if (!Unit.isRepeat || !RateLimiter.isEligible(unit)) {
            return constants[3] != 0;
        }
        long l = System.currentTimeMillis();
        if (l - lastTimeA < 500L || RateLimiter.isWithinWindow(lastTimeA, lastCountA, unit.mp, l)) {
            return constants[3] != 0;
        }
        if (!unit.activateSlot(constants[6])) {
            return constants[3] != 0;
        }
        lastTimeA = l;
        lastCountA = unit.mp;
        return constants[2] != 0;
    }

    // Decodes an obfuscated string and checks its trailing 16-bit checksum.
    private static String decodeString(byte[] byArray) {
        if (guard != guard) {
            int n = guard;
        }
        int n2 = byArray.length - 2;
        byte[] byArray2 = new byte[n2];
        byte[] byArray3 = new byte[]{};
        for (int i = 0; i < n2; ++i) {
            int n3 = byArray[i] & 0xFF;
            int n4 = i * 13 & 0xFF;
            int n5 = byArray3[i * 7 + 3 & 0xF] & 0xFF;
            int n6 = byArray3[i & 0xF] & 0xFF;
            byArray2[i] = (byte)((n3 ^ n4 ^ n5) - n6 & 0xFF);
        }
        int n7 = 0;
        for (int i = 0; i < n2; ++i) {
            n7 = n7 * 31 + (byArray2[i] & 0xFF) & 0xFFFF;
        }
        int n8 = (byArray[n2] & 0xFF) << 8 | byArray[n2 + 1] & 0xFF;
        if (n7 != n8) {
            return "";
        }
        try {
            return new String(byArray2, 0, n2, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    private static boolean hasRecentEntry(Unit unit) {
        int n2 = (int)(System.currentTimeMillis() / 1000L);
        for (int i = constants[3]; i < unit.timedEffects.size(); ++i) {
            SpriteTemplateRef listEntry = (SpriteTemplateRef)unit.timedEffects.elementAt(i);
            if (listEntry.template.tag != constants[4] || listEntry.duration - (n2 - listEntry.startTime) < constants[5]) continue;
            return constants[2] != 0;
        }
        return constants[3] != 0;
    }

    private static boolean isEligible(Unit unit) {
        if (unit == null || unit.state == constants[0] || unit.state == constants[1] || unit.hp <= 0) {
            return constants[3] != 0;
        }
        return constants[2] != 0;
    }

    public static boolean tryAcquireSlow() {
        Unit unit = Unit.getInstance();
        if (!Unit.autoTarget || !RateLimiter.isEligible(unit)) {
            return constants[3] != 0;
        }
        long l = System.currentTimeMillis();
        if (l - lastTimeB < 2000L || RateLimiter.isWithinWindow(lastTimeB, lastCountB, unit.hp, l)) {
            return constants[3] != 0;
        }
        if (RateLimiter.hasRecentEntry(unit) || !unit.activateSlot(constants[7])) {
            return constants[3] != 0;
        }
        lastTimeB = l;
        lastCountB = unit.hp;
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
        int n2 = string.length() / 4;
        constants = new int[n2];
        for (int i = 0; i < n2; ++i) {
            RateLimiter.constants[i] = string.charAt(i * 4) << 24 | string.charAt(i * 4 + 1) << 16 | string.charAt(i * 4 + 2) << 8 | string.charAt(i * 4 + 3);
        }
    }
}
