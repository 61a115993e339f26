package unnamed;

/** The timed run of the bot (AutoPlayer). */
public final class Playback {

    private Playback() {
    }

    /** Stops the timed run itself: its stages, its pending target and its request start over. */
    public static void stop() {
        // Only the timed run is reset here.
        AutoBot.timedRun.initState();
    }
}
