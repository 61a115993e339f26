package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Shared client state that several screens read: the background scene of the menus, the world map
 * of LevelScreen, the name line of the current map, the send guard and the images of the map markers.
 */
public final class Config2 {

    /** Background scene of the menu screens, chosen at random when a menu opens. */
    public static byte menuScene;

    /** The world map: its picture, the place selected on it, the place names and the marked areas. */
    public static Image mapImage;
    public static int selectedTile;
    public static String[] tileNames = new String[0];
    public static SynchronizedVector shapes = new SynchronizedVector();
    public static String infoText = "";

    /** Name and code of the current map and where the game screen shows them. */
    public static String mapName = "";
    public static String mapCode = "";
    public static int labelX;
    public static int labelY;

    /** Right edge the bot may walk to on the current map, and the zone it tries next. */
    public static int screenLimit = Integer.MAX_VALUE;
    public static int targetSlot = -1;

    /** Set while requests that act on other characters must not be sent. */
    public static boolean disabled;

    /** Record that unlocks the guarded action (Client.sendGuardedAction). */
    public static String featureKey;

    /** Images of the map markers by id. */
    public static Hashtable imageCache = new Hashtable();

    private Config2() {
    }

    /** Prepares the world map picture when LevelScreen opens. */
    public static void loadLevelData() {
        if (mapImage == null) {
            // The blank picture is made at screen size only once. Later opens reuse it until
            // releaseLevelData drops it.
            mapImage = Image.createImage(Clock.screenWidth, Clock.screenHeight);
        }
        // A selection outside the current name list goes back to the first place: with three
        // names, 5 becomes 0. An empty list also gives 0.
        if (selectedTile < 0 || selectedTile >= tileNames.length) {
            selectedTile = 0;
        }
    }

    /** Frees the world map picture when LevelScreen closes. */
    public static void releaseLevelData() {
        mapImage = null;
        // Asks for a collection right away, so the memory of the screen-sized picture can be
        // reclaimed before the next screen loads.
        System.gc();
    }

    /** Frees the map data and the marker images before the launcher menu opens. */
    public static void releaseResources() {
        releaseLevelData();
        imageCache.clear();
    }

    /** Starts over with the map name line after the character changed place. */
    public static void refreshConfig() {
        int map = AppInfo.mapId;
        // A map id outside the name list, or one whose name is null, leaves the line empty instead
        // of failing.
        mapName = map >= 0 && map < tileNames.length && tileNames[map] != null ? tileNames[map] : "";
        mapCode = String.valueOf(AppInfo.zoneId);
    }

    /** True when the feature's record has been saved (the feature is unlocked on this phone). */
    public static boolean hasFeature(String key) {
        // A null key counts as locked without touching the record store.
        return key != null && RecordStoreUtil.readRecord(key) != null;
    }

    /** True when the permission flag of the key is stored. */
    public static boolean hasPermission(String key) {
        // A null key counts as not permitted, and a stored flag of 0 or less also counts as not
        // permitted.
        return key != null && RecordStoreUtil.readByte(key) > 0;
    }
}
