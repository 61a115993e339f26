/*
 * Manages one background thread running a Settings runnable, with every shared field guarded by
 * the single lock object. startWorker sets the running state, mirrors it into Settings.threadFlag
 * and starts a new thread only when no live worker exists; wake clears both and notifies waiters.
 * releaseWorker lets the registered thread unregister itself once running is cleared or when
 * forced. signalZero and signalOne bump counters and notify, which wakes threads blocked in
 * waitFor; getSignalCount reads the counters under the same lock. All flag and increment values
 * come from intTable, filled by the static block.
 */
package unnamed;

public final class WorkerControl {

    private static Thread worker;

    private static boolean running;

    private static int signalCountZero;

    private static int signalCountOne;

    private static final Object lock = new Object();

    private static int opaqueSeed;

    private static String encodedTable = null;

    private static int[] intTable = null;

    static {
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        encodedTable = decodeString(new byte[] {
        });
    }

    static boolean startWorker() {
        int needsSpawn;

        synchronized (lock) {
            running = intTable[0] != 0;
            Settings.threadFlag = intTable[0] != 0;
            // A worker that has finished is replaced rather than reused; a live one is kept.
            needsSpawn = worker != null && worker.isAlive() ? intTable[1] : intTable[0];

            if (needsSpawn != 0) {
                worker = new Thread(new Settings());
                worker.start();
            }

            // Notifying under the lock lets threads in waitFor re-check the new running state.
            lock.notifyAll();
        }

        // The result is the low bit of the chosen table value, so it is true only when that value
        // is odd.
        return (needsSpawn & 1) != 0;
    }

    static boolean releaseWorker(Thread owner, boolean force) {
        synchronized (lock) {
            // While running is still set, a non-forced release leaves the worker registered.
            if (running && !force) {
                return intTable[0] != 0;
            }

            // Only the registered thread can clear the registration, so a stale thread cannot
            // unregister a newer worker.
            if (worker == owner) {
                worker = null;
                running = intTable[1] != 0;
                Settings.threadFlag = intTable[1] != 0;
            }

            return intTable[1] != 0;
        }
    }

    static boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    static void interruptWorker() {
        Thread local;

        // The reference is copied under the lock, but interrupt is called outside it, so the lock
        // is not held during the call.
        synchronized (lock) {
            local = worker;
        }

        if (local != null) {
            local.interrupt();
        }
    }

    static int getSignalCount(int channel) {
        synchronized (lock) {
            // Any channel other than 0 reads the second counter.
            return channel == 0 ? signalCountZero : signalCountOne;
        }
    }

    static void waitFor(long ms) {
        synchronized (lock) {
            try {
                // The wait releases the lock, so signal, start and wake calls can proceed; ms of 0
                // waits until notified, and an interrupt is re-asserted on the thread for the
                // caller to see.
                lock.wait(ms);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void signalZero() {
        synchronized (lock) {
            // Incremented under the same lock that waitFor uses, so a waiter woken by notifyAll
            // sees the new count; the int wraps on overflow.
            signalCountZero += intTable[0];
            lock.notifyAll();
        }
    }

    public static void signalOne() {
        synchronized (lock) {
            signalCountOne += intTable[0];
            lock.notifyAll();
        }
    }

    public static void wake() {
        synchronized (lock) {
            // Clearing running lets a later non-forced releaseWorker unregister the worker.
            running = intTable[1] != 0;
            Settings.threadFlag = intTable[1] != 0;
            lock.notifyAll();
        }
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        String raw = encodedTable;
        // Only complete groups of four chars become ints; any remainder is dropped.
        int slots = raw.length() / 4;
        intTable = new int[slots];

        for (int i = 0; i < slots; i++) {
            intTable[i] = ((raw.charAt(i * 4) << 24)
                    | (raw.charAt(i * 4 + 1) << 16)
                    | (raw.charAt(i * 4 + 2) << 8)
                    | (raw.charAt(i * 4 + 3)));
        }
    }

    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int unused = opaqueSeed;
        }

        // The last two bytes of data are the expected checksum, so payloadLen excludes them.
        int payloadLen = data.length - 2;
        byte[] payload = new byte[payloadLen];
        byte[] keyBytes = new byte[] { };

        for (int ix = 0; ix < payloadLen; ix++) {
            int step1 = (data[ix] & 0xFF) ^ (ix * 13 & 0xFF);
            int step2 = step1 ^ (keyBytes[(ix * 7 + 3) & 0xF] & 0xFF);
            int step3 = step2 - (keyBytes[ix & 0xF] & 0xFF);
            payload[ix] = (byte) (step3 & 0xFF);
        }

        int checksum = 0;
        for (int ix = 0; ix < payloadLen; ix++) {
            // A 16-bit rolling hash: payload bytes 1, 2 give 1, then 1*31+2 = 33.
            checksum = (checksum * 31 + (payload[ix] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);

        if (checksum != expected) {
            return "";
        }

        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
