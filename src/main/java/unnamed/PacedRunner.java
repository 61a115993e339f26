/*
 * The run loop sends a use request for the item's slot, adds the second table entry to progress,
 * then sleeps one interval. It ends when progress reaches Config3.repeatLimit, the current screen
 * is not a World, or AutoBot reports no empty slots. Integer constants are parsed at class load
 * from one decoded string.
 */
package unnamed;

/// Uses the item at a configured interval while the world screen is shown and free slots remain,
/// until a progress counter reaches its limit.
public class PacedRunner implements Runnable {

    private Task item;
    private int progress = intTable[0];
    /**
     * Starts at 0, so the first check in run passes and the first send happens at once.
     */
    private long lastTickMillis;

    public PacedRunner(Task item) {
        this.item = item;
    }

    @Override
    public void run() {
        while (progress < Config3.repeatLimit && Clock.currentScreen instanceof World && AutoBot.countEmptySlots() > 0) {
            // lastTickMillis is set only after the sleep, so sends are at least two intervals
            // apart: with 1000 ms, about 2000 ms.
            if (System.currentTimeMillis() - lastTickMillis >= Config3.intervalMillis) {
                Client.getInstance().sendUseItem(item.slot);
                progress += intTable[1];
                GameUtils.sleepMillis(Config3.intervalMillis);
                lastTickMillis = System.currentTimeMillis();
            }
        }
    }

    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len+1] & 0xFF);
        if (chk != expected) return "";
        try { return new String(decoded, 0, len, "UTF-8"); } catch (Exception ignored) { return ""; }
    }

    private static void initStrings() {
        // Payload bytes come first and the last two bytes are the checksum that decodeString
        // checks.
        tableSource = decodeString(new byte[]{
            (byte)0xFA, (byte)0xA1, (byte)0x76, (byte)0xA8, (byte)0xB8, (byte)0x62, (byte)0x81, (byte)0xC6,
            (byte)0x00, (byte)0x01
        });
    }

    private static String tableSource;

    private static void buildIntTable() {
        String encoded = tableSource;
        intTable = new int[encoded.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static int[] intTable;

    static {
        initStrings();
        buildIntTable();
    }
}
