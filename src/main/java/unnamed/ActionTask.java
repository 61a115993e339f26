/*
 * Runs one step per update while the unit has hp left: if the slot lookups for two table values
 * both equal a third, it talks to a table-chosen NPC and sends the same three values to the
 * client; if only the first matches, it walks near that NPC and uses the second item; otherwise it
 * queues an error text and clears AutoBot.currentTask.
 */
package unnamed;

public class ActionTask extends BaseTask {

    public final void setup() {
        // Final, so subclasses cannot change how the task is restarted.
        super.reset();
    }

    @Override
    protected void update() {
        // At zero or less hp the task ends and no slot checks run; it is marked done with a true
        // flag only when the first table entry is non-zero.
        if (Unit.getInstance().hp <= 0) {
            setDone(intTable[0] != 0);
            return;
        }

        if (Unit.getInstance().findSlotIndex(intTable[1]) == intTable[2]) {
            if (Unit.getInstance().findSlotIndex(intTable[3]) == intTable[2]) {
                World.talkTo(intTable[4], intTable[5], intTable[5]);
                Client.getInstance().sendThreeBytes(intTable[4], intTable[5], intTable[5]);
                GameUtils.sleepMillis(1000L);
                return;
            }

            // Only y gets the table offset; x is the NPC's own x.
            Unit.moveTowards(World.findNpc(intTable[4]).posX, World.findNpc(intTable[4]).posY + intTable[6]);
            GameUtils.sleepMillis(500L);
            // Each sleep blocks this update: half a second before the use and 2.5 seconds after
            // it.
            Client.getInstance().sendUseItem(Unit.findById(intTable[3]).slot);
            GameUtils.sleepMillis(2500L);
        } else {
            Notifier.enqueueText(errorMessage);
            AutoBot.currentTask = null;
        }
    }

    @Override
    public String toString() {
        return label;
    }

    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int chk = 0;
        // A 16-bit rolling hash (times 31) of the decoded bytes must match the big-endian last two
        // bytes, or an empty string is returned.
        for (int i = 0; i < len; i++) chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len+1] & 0xFF);
        if (chk != expected) return "";
        try { return new String(decoded, 0, len, "UTF-8"); } catch (Exception ignored) { return ""; }
    }

    private static void initStrings() {
        errorMessage = decodeString(new byte[]{
        });
        label = decodeString(new byte[]{
        });
        tableSource = decodeString(new byte[]{
        });
    }

    private static String errorMessage;
    private static String label;
    private static String tableSource;

    private static void buildIntTable() {
        String encoded = tableSource;
        intTable = new int[encoded.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            // Each int packs four chars, high char first; chars past a multiple of four are
            // dropped.
            intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static int[] intTable;

    static {
        // Strings are decoded first because the int table is parsed from tableSource.
        initStrings();
        buildIntTable();
    }
}
