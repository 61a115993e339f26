/*
 * Holds one point's short coordinates, a part index and flags, with the initial flags taken from a
 * small int table decoded once when the class loads.
 */
package unnamed;

public final class Vertex {

	private static String encodedConstants;

	private static int guardValue;

	private static int[] constants;

	public short partIndex;

	public byte type;

	public short x;

	public byte flags;

	public short y;

	/**
	 * Arguments are narrowed to short, so values outside -32768..32767 wrap, e.g. 70000 becomes
	 * 4464; type keeps its default of zero.
	 */
	public Vertex(int x, int y, int partIndex) {
		this.flags = (byte) constants[0];
		this.partIndex = (short) partIndex;
		this.x = (short) x;
		this.y = (short) y;
	}

	private static void buildConstants() {
		if (guardValue != guardValue) {
			int _tmp = guardValue;
		}

		String s2 = encodedConstants;
		int len = s2.length() / 4;
		constants = new int[len];
		for (int i = 0; i < len; i++) {
			// Each group of four chars becomes one int, first char in the top byte.
			constants[i] = (s2.charAt(i * 4) << 24) | (s2.charAt(i * 4 + 1) << 16) |
					(s2.charAt(i * 4 + 2) << 8) | s2.charAt(i * 4 + 3);
		}
	}

	private static void initConstants() {
		if (guardValue != guardValue) {
			int _tmp = guardValue;
		}

		encodedConstants = decodeString(new byte[]{116, -63, -81, 112, 0, 0});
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

	static {
		// Static initializers run in textual order, so this block runs after the field
		// declarations above, and it decodes the string before unpacking it.
		initConstants();
		buildConstants();
	}
}
