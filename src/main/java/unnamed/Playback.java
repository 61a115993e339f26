package unnamed;

/** The timed run of the bot (AutoPlayer). */
public final class Playback {

    private Playback() {
    }

    /** Stops the bot's run: the worker goes idle. */
    public static void stop() {
        AutoBot.run(null);
    }
}
