package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import nso.GameMidlet;

/**
 * The auto-play helper: its options, the task the worker runs (currentTask), the worker start,
 * and the menus that create the tasks and open the settings forms and lists.
 */
public final class AutoBot implements Handler {

    /** The menu handler; Dispatcher stops the bot through it when the connection closes. */
    public static final AutoBot instance = new AutoBot();

    /** The task the worker runs; null stops it. */
    public static BaseTask currentTask;

    /** The timed run that PlayScreen switches to (AutoPlayer); AutoBot creates it with the first task. */
    public static AutoPlayer timedRun;

    /** The task that interruptWith interrupted; advanceStep goes back to it. */
    private static BaseTask interruptedTask;

    /** ConfigForm: follow mode, target choice (0: party names, 1: one name), the names. */
    public static boolean followMode;
    public static int targetChoice;
    public static String targetName;
    public static Vector targetNames = new Vector();

    /** Item ids used automatically (AutoPlayer2) and item ids never picked up. */
    public static short[] autoUseIds = new short[0];
    public static short[] blockedIds = new short[0];

    /** OptionsForm: the per-day state of the second time list and its flag (the lists are Maintenance's). */
    public static int[] exceptionDays = new int[0];
    public static boolean exceptionActive;

    /** SettingsForm's first switch: PlayScreen picks up ground items while it is set. */
    public static boolean pickUpItems;

    /** ToggleForm: the watch mode, its level and its timers. */
    public static boolean watchMode;
    public static int watchLevel;
    public static long lastReportTime;
    public static long lastActionTime;
    public static long lastMoveTime;

    /** Custom skill range used instead of the skill's own width / height (Cooldown). */
    public static boolean useCustomWidth;
    public static int customWidth;
    public static boolean useCustomHeight;
    public static int customHeight;

    /** BatchTask keeps running while this is set. */
    public static boolean batchRunning;

    /** RouteRetarget walks the route of the map (int[] {x, y} points per map id) while this is set. */
    public static boolean walkRoute;
    /**
     * One route per map id 0..255. The static block fills every slot, so an entry is never null.
     */
    public static SynchronizedVector[] routes = new SynchronizedVector[256];

    private static long lastHeartbeat;

    /**
     * Record key for saveNames and loadSettings; both must use the same key.
     */
    private static final String NAMES_KEY = "AutoBotNames";

    /**
     * Menu action codes dispatched in handle(). OPEN_MENU is package visible so other classes can
     * reopen the menu.
     */
    private static final int OPEN_TASK = 7101;
    private static final int OPEN_ITEMS = 7102;
    private static final int START_ITEM_TASK = 7103;
    private static final int OPEN_SETTINGS = 7104;
    private static final int STOP = 7105;
    static final int OPEN_MENU = 7106;
    private static final int START_RUNNER = 7107;

    /**
     * Must match the cases of newTask/createTask (0..8), itemTaskLabel (0..5) and
     * settingsLabel/openSettings (0..11).
     */
    private static final int TASK_COUNT = 9;
    private static final int ITEM_TASK_COUNT = 6;
    private static final int SETTINGS_COUNT = 12;

    static {
        for (int i = 0; i < routes.length; i++) {
            routes[i] = new SynchronizedVector();
        }
    }

    private AutoBot() {
    }

    /** Loads the bot's saved options and starts the worker that runs the current task. */
    public static void startWorker() {
        // All options are read before the worker starts, so the first cycle already sees them.
        GameUtils.loadSettings();
        OptionsForm2.loadSettings();
        SettingsForm2.loadValues();
        SettingsForm3.loadSettings();
        SettingsForm.loadSettings();
        OptionsForm.loadSettings();
        loadSettings();
        WorkerControl.startWorker();
    }

    /** Stops the running task. */
    public void stop() {
        run(null);
    }

    /** Makes the task the one the worker runs; a new task gets the skill set in SettingsForm2. */
    static void run(BaseTask task) {
        // The old task is deactivated before the switch, so it stops even if the new one is null.
        if (currentTask != null) {
            currentTask.active = false;
        }
        currentTask = task;
        if (task != null) {
            task.active = true;
            // Runs only for a non-null task; stopping leaves the skill set as it is.
            SettingsForm2.applyAll();
        }
    }

    /** Switches to the given task and remembers the interrupted one for advanceStep. */
    public static void interruptWith(BaseTask task) {
        // Re-running the current task keeps the earlier interrupted task. Otherwise advanceStep
        // would return to the same task.
        if (currentTask != task) {
            interruptedTask = currentTask;
        }
        run(task);
    }

    /** Ends the current step and goes back to the task that interruptWith interrupted. */
    public static void advanceStep() {
        BaseTask previous = interruptedTask;
        // Cleared before run, so a second advanceStep with no new interrupt stops the bot.
        interruptedTask = null;
        run(previous);
    }

    /** Clears the request for the timed run. */
    public static void resetFlag() {
        AutoPlayer.resetFlag = false;
    }

    /** Tells the server the player is still there, at most every 30 seconds. */
    public static void sendHeartbeat() {
        long now = System.currentTimeMillis();
        // lastHeartbeat starts at 0, so the first call always pings.
        if (now - lastHeartbeat >= 30000L) {
            Client.getInstance().sendPing();
            lastHeartbeat = now;
        }
    }

    /** Walks up to the named player. */
    public static void travelTo(String name) {
        Unit player = GameUtils.findPlayer(name);
        Unit self = Unit.getInstance();
        if (player == null || self == null) {
            return;
        }
        if (self.posX != player.posX || self.posY != player.posY) {
            Unit.moveTowards(player.posX, player.posY);
        }
        // Waits one second even when no move was needed.
        GameUtils.sleepMillis(1000L);
    }

    public static int countEmptySlots() {
        Task[] bag = Unit.getInstance().inventory;
        int free = 0;
        for (int i = 0; i < bag.length; i++) {
            // Empty bag slots are null.
            if (bag[i] == null) {
                free++;
            }
        }
        return free;
    }

    public static boolean hasItemWithId(int kind) {
        return Unit.findById(kind) != null;
    }

    /** The bag slot of the first item of the kind, -1 when there is none. */
    public static int indexOfKind(int kind) {
        Task item = Unit.findById(kind);
        return item != null ? item.slot : -1;
    }

    /** True when the bag holds items that may be sold or stored: not locked and not auto-used. */
    public static boolean hasDisposableItems() {
        Task[] bag = Unit.getInstance().inventory;
        for (int i = 0; i < bag.length; i++) {
            // Selected items count as locked and are not disposable.
            if (bag[i] != null && !bag[i].selected && !contains(autoUseIds, bag[i].data.id)) {
                return true;
            }
        }
        return false;
    }

    /** True unless the ground item's id is in the blocked list. */
    public static boolean isAllowed(UnitType type) {
        return type != null && !contains(blockedIds, type.id);
    }

    /**
     * Linear scan; an empty array matches nothing.
     */
    private static boolean contains(short[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return true;
            }
        }
        return false;
    }

    /** Reads a list of numbers separated by commas, spaces or semicolons. */
    public static int[] parseIntList(String text) {
        Vector values = new Vector();
        int start = -1;
        // Runs one step past the end, so a number that ends the text is still flushed. Example:
        // "10, 20;-3" gives {10, 20, -3}.
        for (int i = 0; i <= text.length(); i++) {
            // A minus only starts a number, so "5-3" reads as {5, -3}. A lone "-" fails to parse
            // and is dropped.
            boolean digit = i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '-' && start < 0);
            if (digit && start < 0) {
                start = i;
            } else if (!digit && start >= 0) {
                try {
                    values.addElement(new Integer(Integer.parseInt(text.substring(start, i))));
                } catch (NumberFormatException e) {
                }
                start = -1;
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) values.elementAt(i)).intValue();
        }
        return result;
    }

    /**
     * Comma separated with no spaces, for example {1, -2} gives "1,-2"; parseIntList reads it
     * back.
     */
    public static String formatIntArray(int[] values) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(values[i]);
        }
        return text.toString();
    }

    /** Saves the ConfigForm choice: mode, target kind, the name and the names of the list (targetNames). */
    public static void saveNames() {
        // Field order here must match loadSettings: boolean, int, UTF name, count, then one UTF
        // per name.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(followMode);
            out.writeInt(targetChoice);
            // A null name is stored as "", so it loads back as "" rather than null.
            out.writeUTF(targetName != null ? targetName : "");
            out.writeInt(targetNames.size());
            for (int i = 0; i < targetNames.size(); i++) {
                out.writeUTF((String) targetNames.elementAt(i));
            }
            // Write errors are ignored; the old record, if any, stays.
            out.flush();
            RecordStoreUtil.writeRecord(NAMES_KEY, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    private static void loadSettings() {
        // Without a record the current values stay. On a read error the values read before it
        // stay.
        try {
            byte[] data = RecordStoreUtil.readRecord(NAMES_KEY);
            if (data != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                followMode = in.readBoolean();
                targetChoice = in.readInt();
                targetName = in.readUTF();
                // The list is cleared only after the name has been read.
                targetNames.removeAllElements();
                for (int n = in.readInt(); n > 0; n--) {
                    targetNames.addElement(in.readUTF());
                }
            }
        } catch (Exception e) {
        }
    }

    /** Opens the bot menu: the tasks, the item tasks, the settings and, while a task runs, its stop entry. */
    public static void openMenu() {
        // Entry order is the dispatch index. The task labels come from fresh instances, and index
        // 5 also creates the shared timedRun.
        SynchronizedVector items = new SynchronizedVector();
        for (int i = 0; i < TASK_COUNT; i++) {
            items.addElement(new MenuItem2(newTask(i).toString(), instance, OPEN_TASK, new Integer(i)));
        }
        for (int i = 0; i < ITEM_TASK_COUNT; i++) {
            items.addElement(new MenuItem2(itemTaskLabel(i), instance, OPEN_ITEMS, new Integer(i)));
        }
        items.addElement(new MenuItem2(Texts.batchLabel, instance, START_RUNNER, new Integer(0)));
        items.addElement(new MenuItem2(Texts.loopLabel, instance, START_RUNNER, new Integer(1)));
        for (int i = 0; i < SETTINGS_COUNT; i++) {
            items.addElement(new MenuItem2(settingsLabel(i), instance, OPEN_SETTINGS, new Integer(i)));
        }
        // The stop entry appears only while a task runs.
        if (currentTask != null) {
            items.addElement(new MenuItem2(currentTask.toString(), instance, STOP, null));
        }
        Clock.popupMenu.setItems(items);
    }

    /**
     * OPEN_TASK, OPEN_ITEMS, START_RUNNER and OPEN_SETTINGS carry an Integer; START_ITEM_TASK
     * carries int[] {item task index, item id}; STOP carries null.
     */
    public void handle(int action, Object data) {
        switch (action) {
            case OPEN_TASK:
                run(createTask(((Integer) data).intValue()));
                return;
            case OPEN_ITEMS:
                openItemMenu(((Integer) data).intValue());
                return;
            case START_ITEM_TASK: {
                int[] choice = (int[]) data;
                // Item tasks 4 and 5 run on their own threads, not as currentTask, so stop() does
                // not end them.
                if (choice[0] == 4) {
                    new Thread(new PollingLoop(Unit.findById(choice[1]))).start();
                } else if (choice[0] == 5) {
                    new Thread(new PacedRunner(Unit.findById(choice[1]))).start();
                } else {
                    run(createItemTask(choice[0], choice[1]));
                }
                return;
            }
            case START_RUNNER:
                if (((Integer) data).intValue() == 0) {
                    // Set before the thread starts, so BatchTask sees it set from its first check.
                    batchRunning = true;
                    new Thread(new BatchTask()).start();
                } else {
                    new Thread(new LoopTask(Config3.repeatLimit)).start();
                }
                return;
            case OPEN_SETTINGS:
                openSettings(((Integer) data).intValue());
                return;
            case STOP:
                stop();
                return;
            case OPEN_MENU:
                openMenu();
                return;
            // Unknown action codes are ignored.
            default:
                return;
        }
    }

    /** A new task of the menu entry, not yet set up. */
    private static BaseTask newTask(int index) {
        switch (index) {
            case 0:
                return new AttackTask();
            case 1:
                return new ActionTask();
            case 2:
                return new PathWalker();
            case 3:
                return new ReconnectTask();
            case 4:
                return new RouteRetarget();
            case 5:
                // Every menu use of entry 5 returns the same AutoPlayer instance.
                if (timedRun == null) {
                    timedRun = new AutoPlayer();
                }
                return timedRun;
            case 6:
                return new BaseDispatcher();
            case 7:
                return new PacketDispatcher();
            default:
                return new PlayScreen();
        }
    }

    /** The task of the menu entry, set up with where the player stands. */
    private static BaseTask createTask(int index) {
        BaseTask task = newTask(index);
        // timedRun exists after any task is created, even if entry 5 was never chosen.
        if (timedRun == null) {
            timedRun = new AutoPlayer();
        }
        switch (index) {
            case 0: {
                // The guard point is the place where the player stood when the task started.
                Unit self = Unit.getInstance();
                CacheSettingsForm.guardMapId = AppInfo.mapId;
                CacheSettingsForm.guardZoneId = AppInfo.zoneId;
                CacheSettingsForm.guardX = self.posX;
                CacheSettingsForm.guardY = self.posY;
                ((AttackTask) task).resetPosition();
                break;
            }
            case 1:
                ((ActionTask) task).setup();
                break;
            case 2:
                ((PathWalker) task).setup();
                break;
            case 3:
                ((ReconnectTask) task).setup();
                break;
            case 4:
                ((RouteRetarget) task).captureState();
                break;
            // This resets the shared timedRun, not a new object.
            case 5:
                ((AutoPlayer) task).initState();
                break;
            case 6:
            case 7:
                break;
            default: {
                // With no target aimed at, -1 is passed (any kind).
                BattleUnit target = task.getCurrentTarget();
                ((PlayScreen) task).setup(target != null ? target.templateId : -1, AppInfo.mapId, AppInfo.zoneId);
                break;
            }
        }
        return task;
    }

    /** The tasks that work with one kind of bag item, which the item menu asks for. */
    private static BaseTask createItemTask(int index, int kind) {
        switch (index) {
            case 0:
            // Entries 0 and 1 are the same task class with the entry index as its mode.
            case 1: {
                AutoPlayer2 task = new AutoPlayer2();
                task.setup(kind, index);
                return task;
            }
            case 2:
                return new SweepTask(kind);
            // Entry 3. Entries 4 and 5 never get here, because handle starts them directly.
            default:
                return new GatherTask(targetName, kind);
        }
    }

    private static String itemTaskLabel(int index) {
        switch (index) {
            case 0:
            case 1:
                // For example, index 0 shows the label followed by " 1".
                return new AutoPlayer2().toString() + " " + (index + 1);
            case 2:
                return new SweepTask(-1).toString();
            case 4:
                return Texts.pollLabel;
            case 5:
                return Texts.pacedLabel;
            default:
                return new GatherTask(targetName, -1).toString();
        }
    }

    /** Lists the kinds of item in the bag; the chosen one starts the item task. */
    private static void openItemMenu(int index) {
        SynchronizedVector items = new SynchronizedVector();
        Task[] bag = Unit.getInstance().inventory;
        Vector kinds = new Vector();
        for (int i = 0; i < bag.length; i++) {
            // One entry per distinct item data. Repeated stacks and null slots are skipped.
            if (bag[i] == null || kinds.contains(bag[i].data)) {
                continue;
            }
            kinds.addElement(bag[i].data);
            // The entry index travels with the item id so handle knows which task to start.
            int[] choice = new int[] { index, bag[i].data.id };
            items.addElement(new MenuItem2(bag[i].data.displayName, instance, START_ITEM_TASK, choice));
        }
        Clock.popupMenu.setItems(items);
    }

    private static String settingsLabel(int index) {
        switch (index) {
            case 0:
                return new SettingsForm().getTitle();
            case 1:
                return SettingsForm2.getInstance().getTitle();
            case 2:
                return new SettingsForm3().getTitle();
            case 3:
                return OptionsForm.getInstance().getTitle();
            case 4:
                return new OptionsForm2().getTitle();
            case 5:
                return new ToggleForm().getTitle();
            case 6:
                return new NumberSettingsForm().getTitle();
            case 7:
                return ConfigForm.title();
            case 8:
                return EntryListScreen.title();
            case 9:
                return RecordListScreen.title();
            case 10:
                return WordChoiceScreen.title();
            default:
                return WordListScreen.title();
        }
    }

    /**
     * Some forms are shared instances and others are created fresh on each opening.
     */
    private static void openSettings(int index) {
        Display display = Display.getDisplay(GameMidlet.instance);
        switch (index) {
            case 0:
                new SettingsForm().show();
                return;
            case 1:
                display.setCurrent(SettingsForm2.getInstance());
                return;
            case 2:
                display.setCurrent(new SettingsForm3());
                return;
            case 3:
                display.setCurrent(OptionsForm.getInstance());
                return;
            case 4:
                display.setCurrent(new OptionsForm2());
                return;
            case 5:
                display.setCurrent(new ToggleForm());
                return;
            case 6:
                new NumberSettingsForm().show();
                return;
            case 7:
                ConfigForm.show();
                return;
            case 8:
                EntryListScreen.getInstance().showEntries();
                return;
            case 9:
                RecordListScreen.getInstance().showItems();
                return;
            case 10:
                WordChoiceScreen.getInstance().showListScreen();
                return;
            default:
                WordListScreen.getInstance().showListScreen();
                return;
        }
    }
}
