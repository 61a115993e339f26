/*
 * Fixed-size ring buffer of timestamped int values, shared through static state and guarded by the
 * class lock. push appends and overwrites the oldest entry when full. If setPending ran within the
 * last second, push instead stores the pending value and flags it. poll and pollValue first drop
 * entries older than three seconds and then dequeue the oldest. poll adds a flagged positive value
 * to the unit's mp, capped at maxMp, while pollValue returns numericTable[0] for flagged entries.
 */
package unnamed;

public final class TapQueue {

    private static final int[] values;
    private static final long[] times;
    private static final boolean[] flags;
    private static int readIndex, count;
    private static int pendingValue;
    private static long lastPressTime;

    static {
        initStrings();
        initNumbers();
        // The three parallel arrays share one capacity and are indexed by the same slot.
        values = new int[TapQueue.numericTable[2]];
        times = new long[TapQueue.numericTable[2]];
        flags = new boolean[TapQueue.numericTable[2]];
        readIndex = TapQueue.numericTable[0];
        count = TapQueue.numericTable[0];
        pendingValue = TapQueue.numericTable[0];
        lastPressTime = 0L;
    }

    /**
     * Empties the queue only logically; old array contents stay until later pushes overwrite them.
     */
    public static synchronized void reset() {
        readIndex = numericTable[0];
        count = numericTable[0];
        lastPressTime = 0;
        pendingValue = numericTable[0];
    }

    public static synchronized int poll() {
        long now = System.currentTimeMillis();
        expire(now);

        if (count == 0) {
            return numericTable[0];
        }
        // readIndex always points at the oldest live entry.
        int value = values[readIndex];
        boolean hadDoubleTap = flags[readIndex];

        readIndex = (readIndex + numericTable[1]) % numericTable[2];
        count -= numericTable[1];

        if (hadDoubleTap && value > 0) {
            Unit u = Unit.getInstance();
            // mp is raised first and then clamped, so it never ends above maxMp.
            if ((u.mp += value) > u.maxMp) {
                u.mp = u.maxMp;
            }
        }

        return value;
    }

    public static synchronized int pollValue() {
        long now = System.currentTimeMillis();
        expire(now);

        if (count == 0) {
            return numericTable[0];
        }
        // A flagged entry is still consumed, but its stored value is not returned.
        int value = flags[readIndex] ? numericTable[0] : values[readIndex];
        readIndex = (readIndex + numericTable[1]) % numericTable[2];
        count -= numericTable[1];
        return value;
    }

    public static synchronized void push(int value) {
        long now = System.currentTimeMillis();
        int isDouble = numericTable[0];

        // a pending value set within the last second replaces the pushed one
        if (lastPressTime != 0 && now - lastPressTime <= 1000) {
            isDouble = numericTable[1];
            value = pendingValue;
        }

        // Any push consumes the pending value, even one set too long ago to count.
        lastPressTime = 0;
        pendingValue = numericTable[0];

        // When full, the oldest entry is dropped to make room instead of rejecting the push.
        if (count == numericTable[2]) {
            readIndex = (readIndex + numericTable[1]) % numericTable[2];
            count -= numericTable[1];
        }
        // With readIndex 3, count 2 and capacity 4, the new entry goes to slot (3 + 2) % 4 = 1.
        int slot = (readIndex + count) % numericTable[2];
        values[slot] = value;
        times[slot] = now;
        flags[slot] = (isDouble & 0x1) != 0;
        count += numericTable[1];
    }

    /**
     * Arms a value that replaces the next push only if that push comes within 1000 ms.
     */
    public static synchronized void setPending(int value) {
        pendingValue = value;
        lastPressTime = System.currentTimeMillis();
    }

    // Drops entries older than three seconds.
    private static void expire(long now) {
        // Stops at the first entry young enough, so entries behind it are not checked.
        while (count > 0 && now - times[readIndex] > 3000L) {
            readIndex = (readIndex + numericTable[1]) % numericTable[2];
            count -= numericTable[1];
        }
    }

    private static int[] numericTable;
    private static String encodedStringA;

    // Unpacks four chars per int from the encoded string.
    private static void initNumbers() {
        String encoded = encodedStringA;
        int count = encoded.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            int b1 = encoded.charAt(i * 4);
            int b2 = encoded.charAt(i * 4 + 1);
            int b3 = encoded.charAt(i * 4 + 2);
            int b4 = encoded.charAt(i * 4 + 3);
            numericTable[i] = b1 << 24 | b2 << 16 | b3 << 8 | b4;
        }
    }

    private static void initStrings() {

        encodedStringA = decodeString(new byte[]{});

    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        int checksum = 0;
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            int ks = key[i & 0xf] & 0xff;
            int ks2 = key[i * 7 + 3 & 0xf] & 0xff;
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ ks2) - ks);
        }

        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
        }

        if (checksum == ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }
 
}
