/*
 * Runnable that performs one targeted action and sends it to the server as two values, its index
 * and a target. If the unit found by constants[0] exists and its state is not constants[2], the
 * player is first moved toward it when it is too far away, and the target stays constants[1].
 * Otherwise the task runs only on maps listed in constants[4] through constants[9], taking the
 * target from AutoBot.indexOfKind. Before sending, it waits out BaseTask's pending delay, and
 * afterwards it sleeps 100 ms.
 */
package unnamed;

final class RefreshTask implements Runnable {

    static {
        initLookupTable();
        initConstants();
    }

    /**
     * Sent unchanged as the first value of every message from this task.
     */
    private final int index;
    private static String lookupTable;
    private static int[] constants;
    private static int guard;

    RefreshTask(final int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        Unit unit = World.findUnit(constants[0]);
        int target = constants[1];
        if (unit != null && unit.state != constants[2]) {
            // Distance is checked separately per axis against constants[3], so a unit that is
            // close on both axes causes no movement; the message is still sent after a move.
            if (Math.abs(unit.posX - Unit.getInstance().posX) > constants[3]
                    || Math.abs(unit.posY - Unit.getInstance().posY) > constants[3]) {
                Unit.moveTowards(unit.posX, unit.posY);
            }
        } else {
            if (AppInfo.mapId != constants[4]
                    && AppInfo.mapId != constants[5]
                    && AppInfo.mapId != constants[6]
                    && AppInfo.mapId != constants[7]
                    && AppInfo.mapId != constants[8]
                    && AppInfo.mapId != constants[9]) {
                return;
            }
            // Tries kind constants[10] first and falls back to constants[11]; a negative result
            // from both means nothing suitable was found, and no message is sent.
            if ((target = AutoBot.indexOfKind(constants[10])) < 0) {
                if ((target = AutoBot.indexOfKind(constants[11])) < 0) {
                    return;
                }
            }
        }
        long delay;
        // Only a positive delay blocks, so zero or negative pending delays send at once.
        if ((delay = BaseTask.getPendingDelay()) > 0) {
            GameUtils.sleepMillis(delay);
        }
        Client.getInstance().sendByteByteB(index, target);
        // The pause after sending spaces out consecutive runs; an interrupt is printed and the
        // method then returns normally.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void initLookupTable() {
        if (guard != guard) {
            int i = guard;
        }
        final byte[] data = new byte[0];
        lookupTable = decodeString(data);
    }

    // Decodes an encoded block; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(final byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }
        int s = encoded.length - 2;
        byte[] out = new byte[s];
        byte[] keys = {};
        for (int k = 0; k < s; k++) {
            out[k] = (byte) (((encoded[k] & 0xff) ^ (k * 13 & 0xff) ^ (keys[(k * 7 + 3) & 15] & 0xff))
                    - (keys[k & 15] & 0xff) & 0xff);
        }
        int h = 0;
        for (int k = 0; k < s; k++) {
            h = (h * 31 + (out[k] & 0xff)) & 0xffff;
        }
        int expected = ((encoded[s] & 0xff) << 8) | (encoded[s + 1] & 0xff);
        if (h != expected) {
            return "";
        }
        try {
            return new String(out, 0, s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded table into one int.
    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        final String src = lookupTable;
        final int n = src.length() / 4;
        constants = new int[n];
        for (int j = 0; j < n; j++) {
            constants[j] = (src.charAt(j * 4) << 24) | (src.charAt(j * 4 + 1) << 16)
                    | (src.charAt(j * 4 + 2) << 8) | src.charAt(j * 4 + 3);
        }
    }

}
