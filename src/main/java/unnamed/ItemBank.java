/*
 * Decodes a packed int table once at class load and sizes each new bank's slots array from its
 * entries according to the requested type.
 */
package unnamed;

public final class ItemBank {

	private static String encodedSizes;

	private static int guardValue;

	private static int[] sizeTable;

	public Tile[] slots;

	static {
		// Must run before buildTable, which reads the decoded string.
		initEncodedSizes();
		buildTable();
	}

	/**
	 * A type that matches no check leaves slots null; if several checks match, the last one wins.
	 */
	public ItemBank(int type) {
		if (type == 0) {
			slots = new Tile[sizeTable[0]];
		}
		if (type == sizeTable[1]) {
			slots = new Tile[sizeTable[2]];
		}
		if (type == sizeTable[3]) {
			slots = new Tile[sizeTable[4]];
		}
		if (type == sizeTable[5]) {
			slots = new Tile[sizeTable[3]];
		}
	}

	private static void initEncodedSizes() {
		if (guardValue != guardValue) {
			int _tmp = guardValue;
		}

		encodedSizes = decodeString(new byte[]{});
	}

	private static void buildTable() {
		if (guardValue != guardValue) {
			int _tmp = guardValue;
		}

		String s = encodedSizes;
		int len = s.length() / 4;
		sizeTable = new int[len];
		for (int i = 0; i < len; i++) {
			// Four chars form one int, first char highest; chars 0, 0, 1, 44 give 300, and
			// leftover chars past a multiple of four are dropped.
			sizeTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
					(s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	private static String decodeString(byte[] data) {
		if (guardValue != guardValue) {
			int _tmp = guardValue;
		}

		int len = data.length - 2;
		byte[] dec = new byte[len];
		byte[] k = {};

		for (int i = 0; i < len; i++) {
			int keyByte = k[((i * 7 + 3)) & 0xF];
			dec[i] = (byte) ((((data[i] ^ i * 13) ^ keyByte) - k[(i & 0xF)]));
		}

		int chk = 0;
		for (int i = 0; i < len; i++) {
			chk = ((chk * 31 + (dec[i] & 0xFF))) & 0xFFFF;
		}

		// The last two bytes hold a big-endian checksum of the decoded bytes; a mismatch returns
		// an empty string.
		int expected = (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF));
		if (chk != expected) {
			return "";
		}

		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
