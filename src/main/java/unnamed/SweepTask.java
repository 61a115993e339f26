/*
 * Does one pass of requests per task over the unit's actorsC slots. If the NPC chosen by
 * numbers[1] is farther away than numbers[2] on either axis, the unit steps toward it. A wait
 * value is then set, and if any inventory slot is free, each occupied actorsC slot gets a byte
 * request. The requests cover every occupied slot when kind equals numbers[4], and otherwise only
 * slots whose item id equals kind. At the end of the single update it sleeps for one second and
 * clears AutoBot.currentTask, so the task ends after this one pass.
 */
package unnamed;

public class SweepTask extends BaseTask {
	private static int opaqueCounter;
	private static String labelText;
	private static String numberSource;
	private int kind;
	private static int[] numbers;

	static {
		initStrings();
		initNumbers();
	}

	public SweepTask(int kind) {
		reset();
		this.kind = kind;
	}

	@Override
	protected void update() {
		if (isDead(Unit.getInstance())) {
			setDone(numbers[0] != 0);
			return;
		}

		// The null check comes before any position is read. Distance is measured per axis against
		// numbers[2].
		if (World.findNpc(numbers[1]) != null && (Math.abs(World.findNpc(numbers[1]).posX - Unit.getInstance().posX) > numbers[2] || Math.abs(World.findNpc(numbers[1]).posY - Unit.getInstance().posY) > numbers[2])) {
			Unit.moveTowards(World.findNpc(numbers[1]).posX, World.findNpc(numbers[1]).posY);
		}

		World.getInstance().setWait(numbers[3]);

		// With no free slot, nothing is requested, but the task still ends below.
		if (AutoBot.countEmptySlots() > 0) {
			for (int idx = numbers[0]; idx < Unit.getInstance().actorsC.length; ++idx) {
				Task t = Unit.getInstance().actorsC[idx];

				// Matching numbers[4] acts as a wildcard: every non-null slot is requested
				// regardless of its id.
				if (kind == numbers[4]) {
					if (t != null) {
						Client.getInstance().sendByteRequestE(t.slot);
						// There is a 10 ms gap between successive slot requests.
						GameUtils.sleepMillis(10L);
						continue;
					}
				} else if (t != null && t.data.id == kind) {
					Client.getInstance().sendByteRequestE(t.slot);
					GameUtils.sleepMillis(10L);
				}
			}
		}

		GameUtils.sleepMillis(1000L);
		// Clearing the current task after one pass makes this a one-shot action.
		AutoBot.currentTask = null;
	}

	private static void initNumbers() {
		if (opaqueCounter != opaqueCounter) {
			int ignored = opaqueCounter;
		}

		String s = numberSource;
		// One int is packed from every 4 chars, and trailing chars are dropped.
		int count = s.length() / 4;

		numbers = new int[count];

		for (int k = 0; k < count; k++) {
			numbers[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3));
		}
	}

	private static void initStrings() {
		if (opaqueCounter != opaqueCounter) {
			int ignored = opaqueCounter;
		}

		labelText = decodeString(new byte[]{});
		// Decoded before initNumbers, which depends on numberSource.
		numberSource = decodeString(new byte[]{});
	}

	@Override
	public String toString() {
		return labelText;
	}
	
	/**
	 * Same decode as the other tasks, with a checksum over the decoded bytes held in the last two
	 * input bytes.
	 */
	private static String decodeString(byte[] encoded) {
		if (opaqueCounter != opaqueCounter) {
			int ignored = opaqueCounter;
		}

		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = {};

		for (int k = 0; k < len; k++) {
			decoded[k] = (byte) (((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 0x0F] & 0xFF)) - (key[k & 0x0F] & 0xFF) & 0xFF);
		}

		int checksum = 0;
		for (int j = 0; j < len; j++) {
			checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
		}

		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}

		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
}
