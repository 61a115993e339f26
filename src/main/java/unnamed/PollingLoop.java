/*
 * Sends a request for item.slot over and over, timing each send by Config3.intervalMillis. It
 * stops when the current screen is no longer a World, when count reaches item.quantity, when
 * AutoBot.countEmptySlots() reports none, or when the thread is interrupted. Because the loop is a
 * do-while, the empty-slot check runs only after the first pass. The starting count comes from a
 * number table unpacked in the static block.
 */
package unnamed;

/**
 * Repeatedly sends the item's request while the world screen is shown.
 */
public class PollingLoop implements Runnable {
    private Task item;
    /**
     * Starts at zero, so the first check in run() sends right away.
     */
    private long lastActionMillis;


    private static String packedNumbers;
    private static int[] numbers;

    static {
        initStrings();
        initIntTable();
    }

    PollingLoop(Task item) {
        this.item = item;
    }


    @Override
    public final void run() {
        try {
            int count = numbers[0x0];
            do {
                if (!(Clock.currentScreen instanceof World)) {
                    return;
                }

                // The time is stamped after the sleep, so with a 500 ms interval sends go out at
                // 0, 1000 and 2000 ms. Between sends the loop re-checks without sleeping.
                if (System.currentTimeMillis() - lastActionMillis >= Config3.intervalMillis) {
                    Client.getInstance().sendShortRequestC(item.slot);
                    Thread.sleep(Config3.intervalMillis);
                    lastActionMillis = System.currentTimeMillis();
                    count++;

                    // Quantity is checked only right after a send, so screen changes and slot
                    // checks are the only other ways out.
                    if (count >= item.quantity) {
                        return;
                    }
                }
            } while (AutoBot.countEmptySlots() > 0);
        } catch (InterruptedException e) {
        }
    }


private static String decodeString(byte[] enc) {
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte key1[] = new byte[]{};
        for (int i = 0; i < len; i += 1) {
            out[i] = (byte)((((int)enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ((int)key1[(i * 7 + 3) & 0x0F] & 0xFF)) - ((int)key1[i & 0x0F] & 0xFF) & 0xFF);
        }
        
        int checksum = 0;
        for (int i = 0; i < len; i += 1) {
            checksum = (checksum * 31 + ((int)out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = (((int)enc[len] & 0xFF) << 8) | ((int)enc[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
    private static void initIntTable() {
        String s = packedNumbers;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }
/**
 * Bytes 4 and 5 are left zero; decodeString reads these last two bytes as the expected checksum.
 */
private static void initStrings() {
        byte[] enc = new byte[6];
        enc[0] = 64;
        enc[1] = 69;
        enc[2] = -19;
        enc[3] = -90;
        packedNumbers = decodeString(enc);
    }
}
