package unnamed;

/** The spot AttackTask guards (map, zone, x, y; -1 until set) and the attack limit of a task. */
public final class CacheSettingsForm {

    public static int preloadCount = -1;
    public static int maxPages = -1;
    public static int timeoutMinutes = -1;
    public static int maxEntries = -1;

    /** How many characters one attack may aim at. */
    public int maxTargets;
}
