/*
 * Hands items of one kind over to one named player. Each update first ends the task if the unit is
 * dead. While the unit holds an item of that kind, it walks toward the player and, once close,
 * sends a request with the player's id at most once a second. When World.sending is set, it picks
 * up to numbers[0] matching items with collectItems and submits them. It then waits up to a
 * second, confirms, clears those inventory slots, and blocks until sending ends. With no matching
 * item left, it posts a notice and clears AutoBot.currentTask, which ends the task.
 */
package unnamed;

public class GatherTask extends BaseTask {
	private String targetName;
	private long lastSendTime;
	private static String numberSource;
	private static int[] numbers;
	private static int opaqueCounter;
	private static String noTargetText;
	private static String labelText;
	private int itemKind;

	static {
		initStrings();
		initNumbers();
	}

	public GatherTask(String targetName, int itemKind) {
		// The base state is reset before the target and item kind are stored.
		super.reset();
		this.targetName = targetName;
		this.itemKind = itemKind;
	}
	
	private static void initStrings() {
		if (opaqueCounter != opaqueCounter) {
			int ignored = opaqueCounter;
		}

		noTargetText = decodeString(new byte[]{});
		labelText = decodeString(new byte[]{});
		numberSource = decodeString(new byte[]{});
	}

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

	private static void initNumbers() {
		if (opaqueCounter != opaqueCounter) {
			int ignored = opaqueCounter;
		}

		String s = numberSource;
		int count = s.length() / 4;

		numbers = new int[count];

		for (int k = 0; k < count; k++) {
			numbers[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3));
		}
	}

	@Override
	protected void update() {
		if (isDead(Unit.getInstance())) {
			setDone(numbers[1] != 0);
			return;
		}

		if (AutoBot.hasItemWithId(itemKind)) {
			// This empty array is replaced by the collectItems result before any slot is cleared.
			Task[] items = new Task[numbers[0]];
			Unit target;
			
			if ((target = GameUtils.findPlayer(targetName)) != null) {
				// The player counts as far if either axis differs by more than numbers[2], so
				// reach is a square box.
				if (Math.abs(target.posX - Unit.getInstance().posX) > numbers[2] || Math.abs(target.posY - Unit.getInstance().posY) > numbers[2]) {
					Unit.moveTowards(target.posX, target.posY);
				} else if (!World.sending && System.currentTimeMillis() - lastSendTime >= 1000L) {
					Client.getInstance().sendIntRequestX(target.id);
					lastSendTime = System.currentTimeMillis();
				}
			}

			if (World.sending) {
				// n is the smaller of the held count and numbers[0], so a stack of 7 with a cap of
				// 5 submits 5.
				int n = Unit.getCount(itemKind) >= numbers[0] ? numbers[0] : Unit.getCount(itemKind);
				World.getInstance().mode = numbers[1];
				World.attackUnits = items = this.collectItems(n, itemKind);
				Client.getInstance().sendIntAndUnits(numbers[1], World.attackUnits);
				World.getInstance().flags = numbers[3];
				
				long start = System.currentTimeMillis();
				// Polls every 100 ms for up to one second. If sending clears early, update returns
				// without confirming or clearing slots.
				while (System.currentTimeMillis() - start < 1000L) {
					GameUtils.sleepMillis(100L);
					
					if (!World.sending) {
						return;
					}
				}
				
				Client.getInstance().sendConfirm();
				World.getInstance().flags = numbers[3];
				
				// After confirming, each collected item's slot is cleared locally. Null entries
				// mark unused positions in the array.
				for (int idx = numbers[1]; idx < numbers[0]; ++idx) {
					if (items[idx] != null) {
						Unit.getInstance().inventory[items[idx].slot] = null;
					}
				}
				
				// Blocks this update until the send finishes, checking every 200 ms.
				while (World.sending) {
					GameUtils.sleepMillis(200L);
				}
			}

			return;
		}

		Notifier.enqueueText(noTargetText);
		AutoBot.currentTask = null;
	}

	/**
	 * Scans the inventory from index numbers[1] and keeps items whose data.id matches and that are
	 * not selected, until count runs out. With count 2 and matches in slots 4, 7 and 9, only slots
	 * 4 and 7 are taken, and the rest of the result stays null.
	 */
	public Task[] collectItems(int count, int itemKind) {
		Task[] inventory = Unit.getInstance().inventory;
		Task[] found = new Task[numbers[0]];
		int fillIndex = numbers[1];

		for (int idx = numbers[1]; idx < inventory.length; ++idx) {
			if (inventory[idx] != null && inventory[idx].data.id == itemKind && !inventory[idx].selected && count > 0) {
				found[fillIndex++] = inventory[idx];
				--count;
			}
		}

		return found;
	}

	@Override
	public String toString() {
		// The label is labelText followed by the item kind, a slash and the player name.
		return new StringBuilder(labelText).append(this.itemKind).append("/").append(this.targetName).toString();
	}
}
