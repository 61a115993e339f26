package unnamed;

/**
 * The status line text.
 */
public final class StatusText {

    /**
     * The text starts empty rather than null. setText stores whatever value it is given.
     */
    private static String text = "";

    public static void setText(String value) {
        text = value;
    }
}
