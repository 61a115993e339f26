package unnamed;

/**
 * Holds back the automatic launch while it is set.
 */
public final class LaunchGuard {

    public static boolean disabled;
}
