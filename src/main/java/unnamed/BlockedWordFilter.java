/*
 * Checks user text against the shared blocked-word list held by DefaultHandler and returns a
 * boolean taken from a table of int constants. The static initializer first runs decodeString to
 * get a packed string, then initIntConstants splits that string into ints. isAllowedText reads
 * entries 0, 1 and 2 of that table, so both setup steps must finish before any check.
 */
package unnamed;

public class BlockedWordFilter
{
    private static String encodedConstants;
    private static int sentinel;
    private static int[] intConstants;

    // Decodes an encrypted string; the last two bytes hold a checksum of the plain text
    private static String decodeString(final byte[] enc) {
        byte sentinel = (byte)BlockedWordFilter.sentinel;
        if (sentinel != sentinel) {
            sentinel = (byte)BlockedWordFilter.sentinel;
        }
        // Only the bytes before the trailing two are decoded: each one is XORed with 13*i, XORed
        // with the key byte at (7i+3) mod 16, then reduced by the key byte at i mod 16, and kept
        // to 8 bits.
        final int len = enc.length - 2;
        final byte[] dec = new byte[len];
        final byte[] keyTable = {};
        int sum;
        int x;
        int j;
        for (int i = 0; i < len; ++i) {
            x = (enc[i] & 0xFF);
            x ^= 13 * i & 0xFF;
            x ^= (keyTable[7 * i + 3 & 0xF] & 0xFF);
            x -= (keyTable[i & 0xF] & 0xFF);
            dec[i] = (byte)(x & 0xFF);
        }
        sum = 0;
        j = 0;
        while (j < len) {
            // Rolling hash kept to 16 bits; for example, decoded bytes 1 then 2 give 1, then
            // 1*31+2 = 33.
            sum = (sum * 31 + (dec[j] & 0xFF)) & 0xFFFF;
            ++j;
        }
        // The expected value is read big-endian from the two trailing input bytes; a mismatch
        // gives an empty string, as does a failed UTF-8 build below.
        if (sum != ((enc[len] & 0xFF) << 8 | (enc[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    static {
        // Strings are decoded first because initIntConstants reads encodedConstants.
        initStringConstants();
        initIntConstants();
    }

    private static void initStringConstants() {
        if (BlockedWordFilter.sentinel != BlockedWordFilter.sentinel) {
            final byte b = (byte)BlockedWordFilter.sentinel;
        }
        BlockedWordFilter.encodedConstants = decodeString(new byte[] {});
    }

    /**
     * A word found anywhere in the lowercased text returns the truth of intConstants[2]. An empty
     * list, or no hit, returns the truth of intConstants[0].
     */
    public static boolean isAllowedText(final String text) {
        if (DefaultHandler.blockedWords.size() <= 0) {
            return BlockedWordFilter.intConstants[0] != 0;
        }
        // The scan starts at the index held in intConstants[0], not at a literal zero.
        int i = BlockedWordFilter.intConstants[0];
        while (i < DefaultHandler.blockedWords.size()) {
            final String word = (String)DefaultHandler.blockedWords.elementAt(i);
            // Only the text is lowercased, on each pass; the stored word is used as it is, and the
            // indexOf result is compared with intConstants[1].
            if (text.toLowerCase().indexOf(word) != BlockedWordFilter.intConstants[1]) {
                return BlockedWordFilter.intConstants[2] != 0;
            }
            ++i;
        }
        return BlockedWordFilter.intConstants[0] != 0;
    }

    private static void initIntConstants() {
        if (BlockedWordFilter.sentinel != BlockedWordFilter.sentinel) {
            final byte b = (byte)BlockedWordFilter.sentinel;
        }
        // Every four chars of the decoded string pack one int
        final String packed = BlockedWordFilter.encodedConstants;
        // Chars beyond a multiple of four are dropped; for example, a 9-char string gives 2 ints,
        // and each char is shifted by 24, 16, 8 or 0 bits before the four are ORed together.
        final int n = packed.length() / 4;
        BlockedWordFilter.intConstants = new int[n];
        for (int i = 0; i < n; i++) {
            BlockedWordFilter.intConstants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }
}
