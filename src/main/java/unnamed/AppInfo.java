package unnamed;

import java.util.Hashtable;

// A tile map; the statics hold the map the own character stands on.
public final class AppInfo {

    /**
     * mapId and zoneId are -1 after init(), which matches no map a task targets.
     */
    public static int mapId;
    public static int zoneId;
    public static int version;
    public static int backgroundType;
    private static Hashtable maps = new Hashtable();

    public boolean town;

    public static void init() {
        maps.clear();
        mapId = -1;
        zoneId = -1;
    }

    /**
     * The first lookup of an id creates an empty entry and caches it, so an unknown id is never
     * null.
     */
    public static AppInfo getMap(int id) {
        Integer key = new Integer(id);
        AppInfo map = (AppInfo) maps.get(key);
        if (map == null) {
            map = new AppInfo();
            maps.put(key, map);
        }
        return map;
    }

    /**
     * An id never seen before creates an entry and reads false.
     */
    public static boolean isTown(int id) {
        return getMap(id).town;
    }

    // The map is the current one and has finished loading.
    public static boolean isMapReady(int id) {
        // True only while World is not busy, so the map counts as ready only after loading ends.
        return id == mapId && !World.isBusy();
    }
}
