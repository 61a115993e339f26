package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import nso.GameMidlet;

/**
 * Ends the loading screen that follows the splash: LoadingScreen starts it (init), which asks
 * LoadingScreen.showLoadError; that submits it when the saved data is there, and submit reads the saved
 * server list back and opens the start screen.
 */
public final class ConfigLoader {

    public static ConfigLoader instance;

    private ConfigLoader() {
    }

    public static void init() {
        // The loader is created once. Later calls reuse it but still ask the loading screen again,
        // and the current screen must be the LoadingScreen or the cast fails.
        if (instance == null) {
            instance = new ConfigLoader();
        }
        ((LoadingScreen) Clock.currentScreen).showLoadError();
    }

    /** Reads the server list that GameMidlet.saveLinks wrote, then leaves the loading screen for the start screen. */
    public void submit() {
        try {
            // The read order must match what saveLinks wrote: a count byte (0 to 255), then per
            // entry a name, an address, a short port, a type byte and an int id.
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(RecordStoreUtil.readRecord("NJlink")));
            int count = stream.readUnsignedByte();
            GameMidlet.names = new String[count];
            GameMidlet.addresses = new String[count];
            GameMidlet.ports = new short[count];
            GameMidlet.types = new byte[count];
            GameMidlet.ids = new int[count];
            for (int i = 0; i < count; i++) {
                GameMidlet.names[i] = stream.readUTF();
                GameMidlet.addresses[i] = stream.readUTF();
                GameMidlet.ports[i] = stream.readShort();
                GameMidlet.types[i] = stream.readByte();
                GameMidlet.ids[i] = stream.readInt();
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Clock.startScreen.enterFullScreen();
    }
}
