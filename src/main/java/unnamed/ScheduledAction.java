package unnamed;

/** An action of the game screen that Clock fires once its time is due (World.getInstance().handle(actionId, null)). */
public final class ScheduledAction {

    /**
     * pending tells whether dueTime and actionId still hold an action to fire.
     */
    public static boolean pending;
    public static long dueTime;
    public static int actionId;

    private ScheduledAction() {
    }
}
