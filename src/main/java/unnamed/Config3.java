package unnamed;

/** Pace of the loops that repeat an item request (PollingLoop, PacedRunner). */
public final class Config3 {

    /** Milliseconds between two requests. */
    public static int intervalMillis = 1000;

    /** How many requests PacedRunner sends at most. */
    public static int repeatLimit = 10;

    private Config3() {
    }
}
