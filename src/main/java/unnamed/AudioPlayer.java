package unnamed;

/**
 * The playback state of the game's sound.
 */
public final class AudioPlayer {

    private static int state;

    /**
     * Stored as given; no range check.
     */
    public static void setState(int value) {
        state = value;
    }
}
