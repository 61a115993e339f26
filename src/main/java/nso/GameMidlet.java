/*
 * Entry point of the MIDlet. The constructor builds the shared game canvas, wires the dispatcher
 * to its default handler, starts the clock and makes a banner the first screen, and startApp then
 * shows that canvas. Static fields hold the running instance, the server port and address, and
 * five parallel arrays describing saved server links, which saveLinks serializes into a record
 * store. The helpers open a platform URL or read a bundled text resource.
 */
package nso;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AutoBot;
import unnamed.BannerScreen;
import unnamed.Clock;
import unnamed.DefaultHandler;
import unnamed.DiagnosticLog;
import unnamed.Dispatcher;
import unnamed.GameCanvas;
import unnamed.GameUtils;
import unnamed.LevelMenu;
import unnamed.RecordStoreUtil;

public class GameMidlet extends MIDlet {

    public static byte version = 1;
    public static int port = 14444;
    public static String address = "";
    public static GameMidlet instance;
    public static byte type = 0;
    /**
     * These arrays run in parallel with one slot per saved link: saveLinks reads index i from each
     * array, so every array needs at least names.length entries.
     */
    public static String[] names;
    public static String[] addresses;
    public static short[] ports;
    public static byte[] types;
    public static int[] ids;

    public GameMidlet() {
        GameUtils.noop();
        GameCanvas.instance = new GameCanvas();
        Dispatcher.getInstance().setListener(DefaultHandler.getInstance());
        // openUrl and ConfigForm.show reach the MIDlet through this field.
        instance = this;
        new Clock().start();
        BannerScreen.loadingFlag = 0;
        Clock.currentScreen = new BannerScreen();
    }

    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        // Location logging is initialised only when diagnostics are enabled, but logLocation runs
        // either way.
        if (DiagnosticLog.enabled) {
            DiagnosticLog.logLocationInit();
        }
        DiagnosticLog.logLocation();
        AutoBot.startWorker();
        // Shows the canvas built in the constructor.
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    public static void openUrl(String url) {
        // An empty URL is ignored. Otherwise the platform handles the URL and the MIDlet then asks
        // to exit. An exception from either call is printed, and the app keeps running.
        if (!url.equals("")) {
            try {
                instance.platformRequest(url);
                instance.notifyDestroyed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String readResource(String name) {
        // The resource is looked up by absolute path. The buffer is sized from available() and
        // filled by a single read, so the stream must report its full length up front. Any failure
        // yields an empty string.
        InputStream stream = "".getClass().getResourceAsStream("/" + name);
        try {
            byte[] data = new byte[stream.available()];
            stream.read(data);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    public static void saveLinks() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(buffer);
        try {
            // Record layout: a one-byte count, then for each link a UTF name, a UTF address, a
            // short port, a byte type and an int id. writeByte keeps only the low eight bits of
            // the count, so 300 links would be stored as 44.
            stream.writeByte(names.length);
            for (int i = 0; i < names.length; i++) {
                stream.writeUTF(names[i]);
                stream.writeUTF(addresses[i]);
                stream.writeShort(ports[i]);
                stream.writeByte(types[i]);
                stream.writeInt(ids[i]);
            }
            // The record is stored under NJlink before LevelMenu.restoreServer runs. A failure at
            // any step is printed, and that call is skipped.
            RecordStoreUtil.writeRecord("NJlink", buffer.toByteArray());
            stream.close();
            LevelMenu.restoreServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
