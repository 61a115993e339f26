/*
 * Static globals for sound toggle, last tick time and score.
 */
package unnamed;

public final class GameState {
    public static boolean soundEnabled;
    public static long lastTickMillis;
    public static int score;
}
