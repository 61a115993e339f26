package unnamed;

public class AutoPlayer2 extends BaseTask {

    private int level;
    private int slot;
    public static int currentId;
    static {
    	initStrings();
    	initConstants();
    }

    private static String intTableData;
    private static int[] constants;

    private static BattleUnit findMatchingRegion() {
        BattleUnit found = null;
        
        for (int i = constants[0]; i < World.battleUnits.size(); i++) {
            BattleUnit unit;
            
            if ((unit = (BattleUnit) World.battleUnits.elementAt(i)).state != 0 && unit.state != constants[1] && unit.templateId == AutoPlayer2.currentId) {
                found = unit;
            }
        }
        
        return found;
    }
    /**
     * Check whether the player's inventory currently contains any
     * item that matches the numeric list `mapA` and is NOT
     * selected.
     */
     boolean hasPendingTarget() {
        Unit p = Unit.getInstance();
        
        for (int i = constants[0]; i < p.inventory.length; i++) {
            Task t = p.inventory[i];
            int j = constants[0];
            
            while (j < AutoBot.mapA.length) {
                if (t != null && AutoBot.mapA[j] > 0 && t.data.id == AutoBot.mapA[j] && !t.selected) {
                    return constants[1] != 0;
                }
                
                j++;
            }
        }
        
        return constants[0] != 0;
    }
    /**
     * Initialize the integer table constants[] from intTableData,
     * a string that packs 32-bit values into UTF-16 chars.
     */
    private static void initConstants() {
        String str = intTableData;
        int count = str.length() / 4;
        constants = new int[count];
        
        for (int i = 0; i < count; i++) {
            constants[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
        }
    }
    
    private static String decodeText(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        
        for (int i = 0; i < len; ++i) {
            out[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        
        int chk = 0;
        
        for (int i = 0; i < len; ++i) {
            chk = chk * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        
        int stored = (data[len] & 0xFF) << 8 | data[len + 1] & 0xFF;
        if (chk != stored) return "";
        
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Decode and initialize the embedded string constants used by
     * this class. Called once during static init.
     */
    private static void initStrings() {
        emptyMessage = decodeText(new byte[] {});
        label = decodeText(new byte[] {});
        intTableData = decodeText(new byte[] {});
    }

    private static String emptyMessage;

    private static String label;
    /**
     * Name shown for this task.
     * @return short label for the task
     */
    @Override
    public String toString() {
        return AutoPlayer2.label;
    }
    /**
     * Configure the member fields before starting the task. The
     * 'slot' is the numeric slot id, 'level' is used to
     * decide behavior, and the target map and zone are taken from
     * the current values in AppInfo.
     *
     * @param slot numeric slot id used by higher-level logic
     * @param level small integer controlling behavior strategy
     */
    public void setup(int slot, int level) {
        super.reset();
        this.slot = slot;
        this.state = AppInfo.mapId;
        this.stage = AppInfo.modeId;
        this.level = level;
    }

    /**
     * For every item in the player's inventory that is not selected
     * and whose template id is flagged as special, hand it to
     * Dialog.tryUseItem and pause briefly when that succeeds.
     */
    void attackNearby() {
        Unit m = Unit.getInstance();

        for (int i = constants[0]; i < m.inventory.length; i++) {
            Task t;

            if ((t = m.inventory[i]) != null && !t.selected && TrafficClassifier.isSpecialType(t.data.id) && Dialog.tryUseItem(t.score, t)) {
                GameUtils.sleepMillis(50);
            }
        }
    }

    /**
     * Main decision step executed while the task runs. The flow is:
     *  - If isDone reports the player and dropFlag is set,
     *    setDone.
     *  - Otherwise, if the player is ready and idleFlag is set,
     *    run recover.
     *  - Otherwise, if the current map and zone match the target,
     *    either use up pending inventory items when few slots are
     *    free (countEmptySlots), or use the item in 'slot' / attack
     *    according to 'level'.
     *  - If the map or zone differ, travel to the target.
     * Many branches use GameUtils.sleepMillis to provide small
     * delays and ensure actions are processed by the client.
     */
    @Override
    protected void update() {
        if (isDone(Unit.getInstance())) {
            if (Unit.dropFlag) {
                setDone(constants[0] != 0);
            }
        } else {
            if (Unit.getInstance().ready && Unit.idleFlag) {
                recover();
            } else {
                if (state == AppInfo.mapId && stage == AppInfo.modeId) {
                    if (AutoBot.countEmptySlots() <= constants[2]) {
                        if (hasPendingTarget()) {
                            attackNearby();
                            GameUtils.sleepMillis(200);
                        }
                    } else {
                        if (level == 0) {
                            if (AutoBot.hasItemWithId(slot)) {
                                if (AutoPlayer2.findMatchingRegion() == null) {
                                    Client client2 = Client.getInstance();

                                    client2.sendByteRequestJ(Unit.findById(slot).score);
                                    GameUtils.sleepMillis(300);
                                } else {
                                    performAction(AutoPlayer2.currentId, chooseMode(Unit.isGlow, Unit.isHeavy, Unit.isInverted));
                                }
                            } else {
                                Notifier.enqueueText(emptyMessage);
                                AutoBot.currentScreen = null;
                            }
                        }

                        if (level == constants[1]) {
                            if (AutoBot.hasItemWithId(slot)) {
                                Client.getInstance().sendByteRequestJ(Unit.findById(slot).score);
                                GameUtils.sleepMillis(25);
                            } else {
                                Notifier.enqueueText(emptyMessage);
                                AutoBot.currentScreen = null;
                            }

                            return;
                        }
                    }
                } else {
                    requestSwitch(state, stage, constants[3], constants[3]);
                }
            }
        }
    }
}
