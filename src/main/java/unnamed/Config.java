package unnamed;

/** Drawing options of the main loop (Clock). */
public final class Config {

    /** Fills the background with one colour instead of drawing its layers. */
    public static boolean simpleBackground;

    /** Milliseconds one frame of the main loop takes at least. */
    public static long frameDelay = 50L;

    /**
     * The class holds only static options, so it is never instantiated.
     */
    private Config() {
    }
}
