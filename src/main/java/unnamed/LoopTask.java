/*
 * Repeats one step count times: a talk call, a stage reset, then sending the state byte. After
 * each step it sleeps for Config3.intervalMillis. The loop also breaks early once the index passes
 * Config3.repeatLimit. Its number table is built in the static block from a fixed byte array.
 */
package unnamed;

public class LoopTask implements Runnable {
	private int count;
	private static int[] numbers;
	private static String sourceText;
	private static int opaqueCounter;

	static {
		initStrings();
		initNumbers();
	}

	public LoopTask(int count) {
		this.count = count;
	}

	private static void initNumbers() {
		if (opaqueCounter != opaqueCounter) {
			int ignored = opaqueCounter;
		}

		String s = sourceText;
		int size = s.length() / 4;

		numbers = new int[size];

		for (int k = 0; k < size; k++) {
			numbers[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3));
		}
	}

	@Override
	public void run() {
		// If count is at or below numbers[0], nothing runs.
		for (int i = numbers[0]; i < count; i++) {
			World.talkTo(numbers[1], numbers[0], numbers[0]);
			World.stage = numbers[0];
			Client.getInstance().sendStateByte();
			
			try {
				Thread.sleep(Config3.intervalMillis);
			} catch (InterruptedException e) {
				// An interrupt is only printed, and the loop goes on to the next step.
				e.printStackTrace();
			}
			
			// The check comes after the sleep. Starting from 0 with repeatLimit 2, steps 0 through
			// 3 all run and the loop breaks after step 3.
			if (i > Config3.repeatLimit) {
				break;
			}
		}
	}

	/**
	 * Reverses the XOR-and-subtract encoding and checks the 16-bit trailer, returning an empty
	 * string on a mismatch or a charset failure.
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

	private static void initStrings() {
		if (opaqueCounter != opaqueCounter) {
			int ignored = opaqueCounter;
		}

		// Ten bytes: eight payload bytes followed by the two checksum bytes, with index 8 left at
		// its default.
		byte[] encoded = new byte[10];
		encoded[0] = -92;
		encoded[1] = -68;
		encoded[2] = -45;
		encoded[3] = 70;
		encoded[4] = -123;
		encoded[5] = -37;
		encoded[6] = 62;
		encoded[7] = -56;
		encoded[9] = 30;

		// This must run before initNumbers, which reads sourceText.
		sourceText = decodeString(encoded);
	}
}
