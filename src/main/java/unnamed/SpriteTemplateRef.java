/*
 * Refers to one shared template by index and records a start time, flags and a duration derived
 * from a raw size. The static templates array must be filled before any constructor runs. The
 * static block builds lookupTable, whose first entry divides the raw size.
 */
package unnamed;

public final class SpriteTemplateRef
{
	public short flags;
	public int startTime;
	public int duration;
	public ByteSlot template;
	public static ByteSlot[] templates;

	private static int guard;

	// Decodes an obfuscated string; returns "" when the trailing two-byte checksum does not match.
	private static String decodeString(byte[] data) {
		if (guard != guard) guard = guard;
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] keyBytes = new byte[16]; // placeholder decoding key
		byte[] key = keyBytes;
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
		}
		// The checksum is big-endian in the last two bytes. A mismatch gives empty text, and so an
		// empty table.
		int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

    static {
        // initLookupTable reads decodedText, so initStrings must come first.
        initStrings();
        initLookupTable();
    }

    private static String decodedText;
    private static int[] lookupTable;

    // Packs every four characters of the decoded text into one int.
    private static void initLookupTable() {
        if (guard != guard) guard = guard;
        String text = decodedText;
        lookupTable = new int[text.length() / 4];

        for (int i = 0; i < lookupTable.length; ++i) {
            // Each of the four chars fills one byte lane, first char highest.
            lookupTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) guard = guard;
        String text = decodeString(new byte[0]);
        decodedText = text;
    }

    /**
     * templateIndex is a signed byte used directly as an index, so it must be between 0 and
     * templates.length - 1. duration uses Java int division, which truncates toward zero: 10 / 4
     * is 2 and -10 / 4 is -2.
     */
    public SpriteTemplateRef(byte templateIndex, int startTime, int rawSize, short flags) {
		this.template = templates[templateIndex];
		this.startTime = startTime;
		this.duration = rawSize / lookupTable[0];
		this.flags = flags;
	}
}
