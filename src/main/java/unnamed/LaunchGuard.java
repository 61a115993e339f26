package unnamed;

/**
 * Holds back the automatic launch while it is set; MenuScreen3 sets it when it starts a launcher entry.
 */
public final class LaunchGuard {

    /**
     * The guard starts cleared, so the launch runs until something sets it.
     */
    public static boolean disabled;
}
