package unnamed;

/**
 * Ends the loading screen: once the saved client data is in place it opens the start screen.
 * LoadingScreen starts it (init) and submits it again when the saved data is there.
 */
public final class ConfigLoader implements Runnable {

    public static ConfigLoader instance;

    private ConfigLoader() {
    }

    public static void init() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        instance.submit();
    }

    /** Loads the saved client data in the background, then shows the start screen. */
    public void submit() {
        new Thread(this).start();
    }

    public void run() {
        AutoBot.loadAll();
        Clock.startScreen.enterFullScreen();
    }
}
