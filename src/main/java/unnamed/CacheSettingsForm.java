package unnamed;

/** The spot AttackTask guards (map, zone, x, y; -1 until set) and the attack limit of a task. */
public final class CacheSettingsForm {

    /**
     * -1 in any of the four guard fields means no guard spot has been set yet.
     */
    public static int guardMapId = -1;
    public static int guardZoneId = -1;
    public static int guardX = -1;
    public static int guardY = -1;

    /** How many characters one attack may aim at. */
    public int maxTargets;
}
