/*
 * Decodes a checked byte array into text when the class loads, packs each four characters of that
 * text into one int in frameLimits, and gives each instance a zeroed frames array whose length is
 * the first of those ints.
 */
package unnamed;

public final class AnimationTable {

    /**
     * Instance initializers run after the static block, so frameLimits is already filled when this
     * length is read.
     */
    public int[] frames = new int[frameLimits[0]];

    private static int tableGuard = 0;

    private static String decodedTable;

    private static String decodeTableText(byte[] d) {
        tableGuard ^= tableGuard;

        final int payloadSize = d.length - 2;
        final byte[] p = new byte[payloadSize];
        final byte[] k = {};

        for (int i = 0; i < payloadSize; i++) {
            p[i] = (byte) ((((d[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int chk = 0;
        for (int i = 0; i < payloadSize; i++) {
            // Rolling 16-bit hash of the decoded bytes; payload bytes 1, 2 give 1, then 1 * 31 + 2
            // = 33, which must equal the big-endian two-byte trailer read next or an empty string
            // is returned.
            chk = (chk * 31 + (p[i] & 0xFF)) & 0xFFFF;
        }

        final int ts = ((d[payloadSize] & 0xFF) << 8) | (d[payloadSize + 1] & 0xFF);

        if (chk != ts) {
            return "";
        }

        try {
            return new String(p, 0, payloadSize, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] frameLimits;

    private static void unpackTableValues() {
        tableGuard ^= tableGuard;

        final String s = decodedTable;
        final int n = s.length() / 4;
        frameLimits = new int[n];

        for (int i = 0; i < n; i++) {
            // Four characters make one int, with the first in the top byte; chars 0, 0, 1, 2 give
            // 258, and any trailing one to three characters are ignored.
            frameLimits[i] =
                    (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    (s.charAt(i * 4 + 3));
        }
    }

    static {
        // decodedTable must be set before unpackTableValues reads it, so these two calls keep this
        // order.
        initDecodedTable();
        unpackTableValues();
    }

    private static void initDecodedTable() {
        tableGuard ^= tableGuard;
        decodedTable = decodeTableText(new byte[]{(byte)-38, 9, 91, 61, (byte)0, 3});
    }
}
