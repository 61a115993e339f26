package unnamed;

/** The pause the bot keeps after each request, so the server can answer before the next one. */
public final class TimedLocks {

    /** Time until which the last request is still being answered. */
    static long releaseTime;

    /** Pause after a request that moves the character or talks to a character. */
    private static final long MOVE_PAUSE = 1000L;

    private TimedLocks() {
    }

    /** Waits until the last request has been answered, then holds the next one back for a move pause. */
    public static void waitMove() {
        // If the previous answer is still due, sleep for the rest of it; with releaseTime 300 ms
        // ahead this sleeps 300 ms, and with it behind, not at all.
        long wait = releaseTime - System.currentTimeMillis();
        if (wait > 0L) {
            GameUtils.sleepMillis(wait);
        }
        // Set before sleeping, so a wait started meanwhile already sees this pause as running.
        releaseTime = System.currentTimeMillis() + MOVE_PAUSE;
        GameUtils.sleepMillis(MOVE_PAUSE);
    }

    /** Drops every pause, e.g. after the character changed map. */
    public static void resetAll() {
        // Zero is always in the past, so the next waitMove starts without sleeping.
        releaseTime = 0L;
    }
}
