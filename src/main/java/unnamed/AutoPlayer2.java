package unnamed;

public class AutoPlayer2 extends BaseTask {

    private int mode;
    private int itemKind;
    public static int targetKind;
    static {
    	initStrings();
    	initConstants();
    }

    private static String intTableData;
    private static int[] constants;

    private static BattleUnit findTargetMonster() {
        BattleUnit found = null;
        
        for (int i = constants[0]; i < World.battleUnits.size(); i++) {
            BattleUnit unit;
            
            if ((unit = (BattleUnit) World.battleUnits.elementAt(i)).state != 0 && unit.state != constants[1] && unit.templateId == AutoPlayer2.targetKind) {
                found = unit;
            }
        }
        
        return found;
    }
    /**
     * Check whether the player's inventory currently contains any
     * item that matches the numeric list `autoUseIds` and is NOT
     * selected.
     */
     boolean hasAutoUseItem() {
        Unit p = Unit.getInstance();
        
        for (int i = constants[0]; i < p.inventory.length; i++) {
            Task t = p.inventory[i];
            int j = constants[0];
            
            while (j < AutoBot.autoUseIds.length) {
                if (t != null && AutoBot.autoUseIds[j] > 0 && t.data.id == AutoBot.autoUseIds[j] && !t.selected) {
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
     * 'itemKind' is the id of the item kind to use, 'mode' is used to
     * decide behavior, and the target map and zone are taken from
     * the current values in AppInfo.
     *
     * @param itemKind id of the item kind the task uses
     * @param mode small integer controlling behavior strategy
     */
    public void setup(int itemKind, int mode) {
        super.reset();
        this.itemKind = itemKind;
        this.targetMap = AppInfo.mapId;
        this.targetZone = AppInfo.zoneId;
        this.mode = mode;
    }

    /**
     * For every item in the player's inventory that is not selected
     * and whose template id is flagged as special, hand it to
     * Dialog.tryUseItem and pause briefly when that succeeds.
     */
    void useSpecialItems() {
        Unit m = Unit.getInstance();

        for (int i = constants[0]; i < m.inventory.length; i++) {
            Task t;

            if ((t = m.inventory[i]) != null && !t.selected && TrafficClassifier.isSpecialType(t.data.id) && Dialog.tryUseItem(t.slot, t)) {
                GameUtils.sleepMillis(50);
            }
        }
    }

    /**
     * Main decision step executed while the task runs. The flow is:
     *  - If isDead reports the player and dropFlag is set,
     *    setDone.
     *  - Otherwise, if the player is ready and idleFlag is set,
     *    run recover.
     *  - Otherwise, if the current map and zone match the target,
     *    either use up pending inventory items when few slots are
     *    free (countEmptySlots), or use the item of 'itemKind' / attack
     *    according to 'mode'.
     *  - If the map or zone differ, travel to the target.
     * Many branches use GameUtils.sleepMillis to provide small
     * delays and ensure actions are processed by the client.
     */
    @Override
    protected void update() {
        if (isDead(Unit.getInstance())) {
            if (Unit.dropFlag) {
                setDone(constants[0] != 0);
            }
        } else {
            if (Unit.getInstance().ready && Unit.idleFlag) {
                recover();
            } else {
                if (targetMap == AppInfo.mapId && targetZone == AppInfo.zoneId) {
                    if (AutoBot.countEmptySlots() <= constants[2]) {
                        if (hasAutoUseItem()) {
                            useSpecialItems();
                            GameUtils.sleepMillis(200);
                        }
                    } else {
                        if (mode == 0) {
                            if (AutoBot.hasItemWithId(itemKind)) {
                                if (AutoPlayer2.findTargetMonster() == null) {
                                    Client.getInstance().sendUseItem(Unit.findById(itemKind).slot);
                                    GameUtils.sleepMillis(300);
                                } else {
                                    performAction(AutoPlayer2.targetKind, rankMask(Unit.isGlow, Unit.isHeavy, Unit.isInverted));
                                }
                            } else {
                                Notifier.enqueueText(emptyMessage);
                                AutoBot.currentTask = null;
                            }
                        }

                        if (mode == constants[1]) {
                            if (AutoBot.hasItemWithId(itemKind)) {
                                Client.getInstance().sendUseItem(Unit.findById(itemKind).slot);
                                GameUtils.sleepMillis(25);
                            } else {
                                Notifier.enqueueText(emptyMessage);
                                AutoBot.currentTask = null;
                            }

                            return;
                        }
                    }
                } else {
                    requestSwitch(targetMap, targetZone, constants[3], constants[3]);
                }
            }
        }
    }
}
