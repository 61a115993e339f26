package unnamed;

/** Pace of the loops that repeat a request (LoopTask, PollingLoop, PacedRunner); NumberSettingsForm edits it. */
public final class Config3 {

    /** Milliseconds between two requests. */
    public static int intervalMillis = 1000;

    /** How many requests LoopTask and PacedRunner send at most. */
    public static int repeatLimit = 10;

    /**
     * Only static pace values live here, so the class is never instantiated.
     */
    private Config3() {
    }
}
