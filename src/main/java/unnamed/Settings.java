package unnamed;

/**
 * The worker that WorkerControl starts: while threadFlag is set it runs one cycle of the current
 * task (AutoBot.currentTask) after another, as long as the game screen is shown, each with the skill
 * that SettingsForm2 puts on the hot keys.
 */
public final class Settings implements Runnable {

    /** Set while the worker may run; WorkerControl clears it to stop the worker. */
    public static boolean threadFlag;

    /** Pause between two cycles. */
    private static final long CYCLE = 100L;

    public void run() {
        Thread self = Thread.currentThread();
        try {
            while (threadFlag) {
                BaseTask task = AutoBot.currentTask;
                // Without a task, or away from the game screen, the worker waits five cycles (500
                // ms) before looking again.
                if (task != null && Clock.currentScreen instanceof World) {
                    try {
                        SettingsForm2.applyValues(false);
                        task.update();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GameUtils.sleepMillis(CYCLE);
                } else {
                    WorkerControl.waitFor(CYCLE * 5);
                }
            }
        } finally {
            // This runs however the loop ends, so WorkerControl learns that this thread has
            // stopped.
            WorkerControl.releaseWorker(self, true);
        }
    }
}
