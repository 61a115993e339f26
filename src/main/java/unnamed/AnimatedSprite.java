/*
 * Animates one sprite at a fixed position. tick moves its frame forward, on every call or only
 * every few calls, depending on kind. draw uses kind to pick one of World's sheets and paints the
 * cell for that frame. Most of the numbers in tick and draw come from lookupTable, which the
 * static block builds before any instance exists.
 */
package unnamed;

public final class AnimatedSprite
{
	private int posX;
	private int posY;
	public int frame;
	private int kind;
	/**
	 * Counts tick calls for the slowed kinds. The frame moves only when this counter lands on a
	 * multiple of lookupTable[2]. The static block has already filled the table when this
	 * initializer runs.
	 */
	private int frameCounter = lookupTable[0];
	
	private static int guard;
	
	/**
	 * kind chooses both the timing branch in tick and the sheet and cell size in draw. frame
	 * starts at the table's first entry.
	 */
	public AnimatedSprite(int posX, int posY, int kind) {
		this.frame = lookupTable[0];
		this.posX = posX;
		this.posY = posY;
		this.kind = kind;
	}

	// Decodes an obfuscated string; returns "" when the trailing two-byte checksum does not match.
	private static String decodeString(byte[] data) {
		if (guard != guard) guard = guard;
		// The last two bytes of data carry the checksum, so only the bytes before them are
		// payload.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			// Each output byte is the input XORed with the low byte of i*13 and with the key byte
			// at (i*7+3) mod 16. The key byte at i mod 16 is then subtracted, and the result is
			// kept to eight bits.
			decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// This is a rolling hash kept to 16 bits. For decoded bytes 1 then 2 it goes 0*31+1 =
			// 1, then 1*31+2 = 33.
			checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
		}
		// The checksum is big-endian: byte length is the high half and byte length+1 the low half.
		int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
		if (checksum != expected) {
			return "";
		}
		// Falls back to empty text if the charset name is rejected.
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Branches are tried in order. Kind lookupTable[1] steps through the counter, kind 0 steps on
	 * every call, and kinds lookupTable[2] to lookupTable[5] step through the counter. Each step
	 * adds lookupTable[1] to frame, and frame is not wrapped here. A kind that matches no branch
	 * keeps its frame.
	 */
	public final void tick() {
        if (this.kind == lookupTable[1]) {
			// Both slowed branches bump the same frameCounter, so the frame advances only on calls
			// where the running count is divisible by lookupTable[2].
			if ((this.frameCounter += lookupTable[1]) % lookupTable[2] == 0) {
				this.frame += lookupTable[1];
			}
		} else if (this.kind == 0) {
			this.frame += lookupTable[1];
		} else if (this.kind == lookupTable[2] || this.kind == lookupTable[3] || this.kind == lookupTable[4] || this.kind == lookupTable[5]) {
			if ((this.frameCounter += lookupTable[1]) % lookupTable[2] == 0) {
				this.frame += lookupTable[1];
			}
		}
	}

	/**
	 * The third argument is the cell's offset in the sheet, frame times that kind's cell size. A
	 * kind that matches no branch draws nothing.
	 */
	public final void draw(ScaledGraphics graphics) {
        if (this.kind == 0) {
			graphics.drawRegion(World.spriteSheetType0, lookupTable[0], this.frame * lookupTable[3], lookupTable[3], lookupTable[3], lookupTable[0], this.posX, this.posY, lookupTable[0]);
		} else if (this.kind == lookupTable[1]) {
			graphics.drawRegion(World.spriteSheetType1, lookupTable[0], this.frame * lookupTable[6], lookupTable[6], lookupTable[6], lookupTable[0], this.posX, this.posY, lookupTable[7]);
		} else if (this.kind == lookupTable[2]) {
			// From this kind on, lookupTable[6] and lookupTable[4] are added to posX and posY. The
			// first two kinds draw at the stored position unchanged.
			graphics.drawRegion(World.spriteSheetType2, lookupTable[0], this.frame * lookupTable[8], lookupTable[9], lookupTable[8], lookupTable[0], this.posX + lookupTable[6], this.posY + lookupTable[4], lookupTable[6]);
		} else if (this.kind == lookupTable[3]) {
			// Shifting frame left by lookupTable[3] bits multiplies it by two to that power,
			// giving a power-of-two cell stride.
			graphics.drawRegion(World.spriteSheetType3, lookupTable[0], this.frame << lookupTable[3], lookupTable[10], lookupTable[10], lookupTable[0], this.posX + lookupTable[6], this.posY + lookupTable[4], lookupTable[6]);
		} else if (this.kind == lookupTable[4]) {
			graphics.drawRegion(World.spriteSheetType4, lookupTable[0], this.frame << lookupTable[3], lookupTable[10], lookupTable[10], lookupTable[0], this.posX + lookupTable[6], this.posY + lookupTable[4], lookupTable[6]);
		} else if (this.kind == lookupTable[5]) {
			graphics.drawRegion(World.spriteSheetType5, lookupTable[0], this.frame * lookupTable[9], lookupTable[9], lookupTable[9], lookupTable[0], this.posX + lookupTable[6], this.posY + lookupTable[4], lookupTable[6]);
		}
	}

    /**
     * Fills a 46-byte buffer whose last two bytes are the checksum, and decodes it into
     * decodedText, the text that lookupTable is packed from.
     */
    private static void initStrings() {
        if (guard != guard) guard = guard;

        byte[] encoded;
        (encoded = new byte[46])[0] = -68;
        encoded[1] = -96;
        encoded[2] = 120;
        encoded[3] = 44;
        encoded[4] = 116;
        encoded[5] = 39;
        encoded[6] = -97;
        encoded[7] = 16;
        encoded[8] = 106;
        encoded[9] = 90;
        encoded[10] = 98;
        encoded[11] = 52;
        encoded[12] = 101;
        encoded[13] = -112;
        encoded[14] = 56;
        encoded[15] = -53;
        encoded[16] = 108;
        encoded[17] = 112;
        encoded[18] = -120;
        encoded[19] = -128;
        encoded[20] = 68;
        encoded[21] = 119;
        encoded[22] = -49;
        encoded[23] = 108;
        encoded[24] = 58;
        encoded[25] = 106;
        encoded[26] = -78;
        encoded[27] = -106;
        encoded[28] = -107;
        encoded[29] = 64;
        encoded[30] = 8;
        encoded[31] = -71;
        encoded[32] = 28;
        encoded[34] = -40;
        encoded[35] = -65;
        encoded[36] = -108;
        encoded[37] = -121;
        encoded[38] = 63;
        encoded[39] = 69;
        encoded[40] = 10;
        encoded[41] = 58;
        encoded[42] = -62;
        encoded[43] = -110;
        encoded[44] = -15;
        encoded[45] = 105;
        decodedText = decodeString(encoded);
    }

    private static String decodedText;
    private static int[] lookupTable;

    // Packs every four characters of the decoded text into one int.
    private static void initLookupTable() {
        if (guard != guard) guard = guard;
        String text = decodedText;
        // Integer division drops a trailing partial group. A text of length 10 yields two entries
        // and ignores its last two characters; an empty text gives an empty table.
        lookupTable = new int[text.length() / 4];

        for (int i = 0; i < lookupTable.length; ++i) {
            // Each char goes into one byte lane, with the first char of a group as the high byte.
            // For example, chars with codes 0, 0, 1 and 2 pack to 258.
            lookupTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }

    static {
		// The order matters: initLookupTable reads decodedText, which only initStrings sets.
		initStrings();
		initLookupTable();
    }
}
