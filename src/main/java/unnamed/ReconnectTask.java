/*
 * Runs a single-spot version of the walk task. Each update checks for death, then the target map,
 * and finishes once the count for id numbers[0x2] reaches numbers[0x4]. Otherwise the unit walks
 * to (numbers[0x5], numbers[0x6]). At that spot it requests the item found by id numbers[0x7]
 * while pendingRequest is set, pausing one second afterwards. A rise in the count above lastCount
 * raises the baseline and sets pendingRequest again from numbers[0x3].
 */
package unnamed;

public class ReconnectTask extends BaseTask {

	private static String finishedMessage;
private static String taskName;
	private static String packedNumbers;
	private static int[] numbers;
	/**
	 * Static flag deciding whether the next update at the spot sends a request; setup() and each
	 * count rise set it from numbers[0x3].
	 */
	private static boolean pendingRequest;
private static int lastCount;


	@Override
	protected void update() {
		if (BaseTask.isPlayerDead()) {
			// The constant flag numbers[0x3] decides the argument passed to setDone when the
			// player is dead.
			setDone(numbers[0x3] != 0x0);
		} else {
			if (targetMap == AppInfo.mapId) {
				if (Unit.getCount(numbers[0x2]) >= numbers[0x4]) {
					Notifier.enqueueText(finishedMessage);
					AutoBot.currentTask = null;
				} else {
					if (Unit.getInstance().posX != numbers[0x5] || Unit.getInstance().posY != numbers[0x6] ) {
						Unit.moveTowards(numbers[0x5], numbers[0x6]);
					} else {

						if (pendingRequest) {
							// The one-second sleep blocks this update before the flag is cleared
							// from numbers[0x1].
							Client.getInstance().sendShortRequestC(Unit.findById(numbers[0x7]).slot);
							GameUtils.sleepMillis(1000L);
							pendingRequest = numbers[0x1] != 0x0;
						}

						// Checked on every update at the spot, even when no request was sent this
						// time.
						if (Unit.getCount(numbers[0x2]) > lastCount) {
							lastCount = Unit.getCount(numbers[0x2]);
							pendingRequest = numbers[0x3] != 0x0;
						}
					}
				}
			} else {
				requestSwitch(numbers[0x0], numbers[0x8], numbers[0x8], numbers[0x8]);
			}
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


	private static void initStrings() {
        finishedMessage = decodeString(new byte[]{});
        taskName = decodeString(new byte[]{});
        packedNumbers = decodeString(new byte[]{});
    }
	@Override
    public String toString() {
        return taskName;
    }
    static {
        initStrings();
        initIntTable();
    }
    /**
     * Takes the count baseline before the first update, so items held beforehand don't count as
     * progress.
     */
    public void setup() {
        super.reset();
        targetMap = numbers[0x0];
        targetZone = numbers[0x1];
        lastCount = Unit.getCount(numbers[0x2]);
        pendingRequest = numbers[0x3] != 0x0;
    }
    private static void initIntTable() {
        String s = packedNumbers;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }
}
