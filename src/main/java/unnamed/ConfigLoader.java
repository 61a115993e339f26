package unnamed;

/**
 * Ends the loading screen that follows the splash: LoadingScreen starts it (init) and submits it
 * again when the saved data is there; it opens the start screen.
 */
public final class ConfigLoader {

    public static ConfigLoader instance;

    private ConfigLoader() {
    }

    public static void init() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        instance.submit();
    }

    /** Leaves the loading screen for the start screen. */
    public void submit() {
        Clock.startScreen.enterFullScreen();
    }
}
