/*
 * Goes through the persisted list entries and handles each one in turn. For each entry it pulls
 * out a player name, looks up a stored amount, and if the player is found records and sends the
 * name with the amount, then travels to that player. A player who is not found gets a notice
 * instead. AutoBot.batchRunning is checked before each entry, so clearing it elsewhere stops the
 * run between entries. When the list is finished, a completion notice is queued and the flag is
 * reset.
 */
package unnamed;

public class BatchTask implements Runnable {
	private static String numberSource;
	private static String suffixText;
	private static int[] numbers;
	private static String prefixText;
	private static String doneText;
	private static int opaqueCounter;
	private static String stoppedText;

	static {
		initStrings();
		initNumbers();
	}

	@Override
	public void run() {
		SynchronizedVector names = PersistentList.listEntries();

		for (int i = numbers[0]; i < names.size(); ++i) {
			// On a stop, only the stopped notice appears and the done message is skipped.
			if (!AutoBot.batchRunning) {
				Notifier.enqueueText(stoppedText);
				return;
			}

			String entry = (String) names.elementAt(i);
			String name;
			
			// The name is the trimmed text starting numbers[1] chars after the first '.'. If
			// numbers[1] were 1, the entry "3. Bob" would give "Bob".
			if (GameUtils.findPlayer(name = entry.substring(entry.indexOf(".") + numbers[1]).trim()) != null) {
				int amount;
				
				// A stored amount equal to the numbers[2] sentinel is replaced by a random value
				// drawn between numbers[3] and numbers[4].
				if ((amount = PersistentList.getValue(name)) == numbers[2]) {
					amount = GameUtil.randomInRange(numbers[3], numbers[4]);
				}

				// The pair is recorded before it is sent, and travel happens only after both.
				Recorder.getInstance().setItem(name, Unit.getInstance().getDisplayName(), String.valueOf(amount));
				Client.getInstance().sendTwoStrings(name, String.valueOf(amount));
				AutoBot.travelTo(name);
			} else {
				// A missing player does not end the run. The notice is prefixText + name +
				// suffixText, and the loop continues.
				Notifier.enqueueText(new StringBuilder(prefixText).append(name).append(suffixText).toString());
			}
		}

		Notifier.enqueueText(doneText);
		AutoBot.batchRunning = (numbers[0] != 0);
	}

	/**
	 * This is the same XOR/subtract decode with a 16-bit checksum trailer used by the other tasks,
	 * and it returns an empty string on a mismatch.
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
		} catch (Exception e) {
			return "";
		}
	}

	private static void initNumbers() {
		if (opaqueCounter != opaqueCounter) {
			int ignored = opaqueCounter;
		}

		String s = numberSource;
		// Each int is packed from 4 chars, and any trailing chars beyond a multiple of 4 are
		// ignored.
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

		stoppedText = decodeString(new byte[]{});
		prefixText = decodeString(new byte[]{});
		suffixText = decodeString(new byte[]{});
		doneText = decodeString(new byte[]{});
		// This must be decoded before initNumbers, which reads numberSource.
		numberSource = decodeString(new byte[]{});
	}
}
