/*
 * Builds two constant integer tables when the class loads: a jagged transitionTable and a
 * weightTable. The static block first runs initDecodedText, which turns a byte array into text
 * through decodeStr. It then runs unpackInts, which packs each four characters of that text into
 * one int. Every field value, array size, row index and cell value afterwards is read from
 * packedInts, so those two steps must come first. The eight public int fields copy the first eight
 * packed entries.
 */
package unnamed;

public final class ConstantTables {

    private static int guardFlag;
    /**
     * Text returned by decodeStr; unpackInts reads it once to fill packedInts.
     */
    private static String decodedText;
    /**
     * Ints unpacked from decodedText. Every constant below indexes into it, so a shorter array
     * throws ArrayIndexOutOfBoundsException during class loading.
     */
    private static int[] packedInts;

    public static int tableSize;
    public static int windowSize;
    public static int rowLimit;
    public static int cycleLength;
    public static int stepLength;
    public static int marginTop;
    public static int marginLeft;
    public static int baseLevel;

    /**
     * Rows are indexed by packed entries, and every row created below has length packedInts[9].
     * Any index of the outer array that is never assigned stays null.
     */
    public static final int[][] transitionTable;
    public static final int[] weightTable;

    static {
        initDecodedText();
        unpackInts();

        tableSize = packedInts[0];
        windowSize = packedInts[1];
        rowLimit = packedInts[2];
        cycleLength = packedInts[3];
        stepLength = packedInts[4];
        marginTop = packedInts[5];
        marginLeft = packedInts[6];
        baseLevel = packedInts[7];

        // ---- Transition Table ----
        int[][] m = new int[packedInts[0]][];
        // This row is created but none of its cells are written here, so its entries stay zero.
        m[packedInts[8]] = new int[packedInts[9]];
        // L serves both as a row index and as the value stored in that row's cells.
        int L = packedInts[10]; 

        m[L] = new int[packedInts[9]];
        m[L][packedInts[8]] = packedInts[10];
        m[L][packedInts[10]] = packedInts[10];
        m[L][packedInts[11]] = packedInts[10];
        m[L][packedInts[6]] = packedInts[10];

        // Created with no cells written here, so its entries stay zero.
        m[packedInts[11]] = new int[packedInts[9]];
        m[packedInts[6]] = new int[packedInts[9]];
        m[packedInts[6]][packedInts[8]] = packedInts[11];
        m[packedInts[6]][packedInts[10]] = packedInts[11];
        m[packedInts[6]][packedInts[11]] = packedInts[11];
        m[packedInts[6]][packedInts[6]] = packedInts[11];

        m[packedInts[9]] = new int[packedInts[9]];
        m[packedInts[9]][packedInts[8]] = packedInts[6];
        m[packedInts[9]][packedInts[10]] = packedInts[6];
        m[packedInts[9]][packedInts[11]] = packedInts[6];
        m[packedInts[9]][packedInts[6]] = packedInts[6];

        m[packedInts[12]] = new int[packedInts[9]];
        m[packedInts[12]][packedInts[8]] = packedInts[9];
        m[packedInts[12]][packedInts[10]] = packedInts[13];
        m[packedInts[12]][packedInts[11]] = packedInts[13];
        m[packedInts[12]][packedInts[6]] = packedInts[9];

        m[packedInts[7]] = new int[packedInts[9]];
        m[packedInts[7]][packedInts[8]] = packedInts[12];
        m[packedInts[7]][packedInts[10]] = packedInts[12];
        m[packedInts[7]][packedInts[11]] = packedInts[12];
        m[packedInts[7]][packedInts[6]] = packedInts[13];

        m[packedInts[14]] = new int[packedInts[9]];
        m[packedInts[14]][packedInts[8]] = packedInts[7];
        m[packedInts[14]][packedInts[10]] = packedInts[7];
        m[packedInts[14]][packedInts[11]] = packedInts[7];
        m[packedInts[14]][packedInts[6]] = packedInts[12];

        m[packedInts[15]] = new int[packedInts[9]];
        m[packedInts[15]][packedInts[8]] = packedInts[14];
        m[packedInts[15]][packedInts[10]] = packedInts[14];
        m[packedInts[15]][packedInts[11]] = packedInts[13];
        m[packedInts[15]][packedInts[6]] = packedInts[13];

        m[packedInts[16]] = new int[packedInts[9]];
        m[packedInts[16]][packedInts[8]] = packedInts[15];
        m[packedInts[16]][packedInts[10]] = packedInts[15];
        m[packedInts[16]][packedInts[11]] = packedInts[15];
        m[packedInts[16]][packedInts[6]] = packedInts[14];

        m[packedInts[17]] = new int[packedInts[9]];
        m[packedInts[17]][packedInts[8]] = packedInts[16];
        m[packedInts[17]][packedInts[10]] = packedInts[13];
        m[packedInts[17]][packedInts[11]] = packedInts[13];
        m[packedInts[17]][packedInts[6]] = packedInts[15];

        m[packedInts[18]] = new int[packedInts[9]];
        m[packedInts[18]][packedInts[8]] = packedInts[17];
        m[packedInts[18]][packedInts[10]] = packedInts[13];
        m[packedInts[18]][packedInts[11]] = packedInts[13];
        m[packedInts[18]][packedInts[6]] = packedInts[16];

        m[packedInts[19]] = new int[packedInts[9]];
        m[packedInts[19]][packedInts[8]] = packedInts[18];
        m[packedInts[19]][packedInts[10]] = packedInts[13];
        m[packedInts[19]][packedInts[11]] = packedInts[13];
        m[packedInts[19]][packedInts[6]] = packedInts[13];

        m[packedInts[20]] = new int[packedInts[9]];
        m[packedInts[20]][packedInts[8]] = packedInts[20];
        m[packedInts[20]][packedInts[10]] = packedInts[20];
        m[packedInts[20]][packedInts[11]] = packedInts[13];
        m[packedInts[20]][packedInts[6]] = packedInts[13];

        m[packedInts[21]] = new int[packedInts[9]];
        m[packedInts[21]][packedInts[8]] = packedInts[21];
        m[packedInts[21]][packedInts[10]] = packedInts[21];
        m[packedInts[21]][packedInts[11]] = packedInts[21];
        m[packedInts[21]][packedInts[6]] = packedInts[13];

        m[packedInts[22]] = new int[packedInts[9]];
        m[packedInts[22]][packedInts[8]] = packedInts[22];
        m[packedInts[22]][packedInts[10]] = packedInts[22];
        m[packedInts[22]][packedInts[11]] = packedInts[13];
        m[packedInts[22]][packedInts[6]] = packedInts[13];

        m[packedInts[23]] = new int[packedInts[9]];
        m[packedInts[23]][packedInts[8]] = packedInts[23];
        m[packedInts[23]][packedInts[10]] = packedInts[23];
        m[packedInts[23]][packedInts[11]] = packedInts[23];
        m[packedInts[23]][packedInts[6]] = packedInts[13];
        // A static final field, so it is assigned exactly once, after every row has been filled.
        transitionTable = m;

        // ---- Weight Table ----
        int[] w = new int[packedInts[0]];
        // Weights use the same packed index expressions as the transition rows, so weightTable[i]
        // lines up with transitionTable[i]. Indices that are never assigned keep the default zero.
        w[packedInts[8]] = packedInts[24];
        w[packedInts[10]] = packedInts[25];
        w[packedInts[11]] = packedInts[26];
        w[packedInts[6]] = packedInts[27];
        w[packedInts[9]] = packedInts[27];
        w[packedInts[12]] = packedInts[8];
        w[packedInts[7]] = packedInts[28];
        w[packedInts[14]] = packedInts[29];
        w[packedInts[15]] = packedInts[30];
        w[packedInts[16]] = packedInts[31];
        w[packedInts[17]] = packedInts[8];
        w[packedInts[18]] = packedInts[32];
        w[packedInts[19]] = packedInts[32];
        w[packedInts[20]] = packedInts[8];
        w[packedInts[21]] = packedInts[33];
        w[packedInts[22]] = packedInts[34];
        w[packedInts[23]] = packedInts[35];
        weightTable = w;
    }

    // ---- String decoder ----

    private static void initDecodedText() {
        int r = guardFlag;
        if (r != guardFlag) r = guardFlag;

        decodedText = decodeStr(
            new byte[] {
            }
        );
    }

    private static String decodeStr(byte[] src) {
        int g = guardFlag;
        if (g != guardFlag) g = guardFlag;

        // The last two bytes of src hold a checksum, so only the bytes before them are decoded.
        int len = src.length - 2;
        byte[] b = new byte[len];

        byte[] key = new byte[] {
        };

        // XOR decode
        for (int i = 0; i < len; i++) {
        int xh = src[i] & 0xFF;
        int xi = (i * 13) & 0xFF;
        // Both key lookups mask with 0x0F, so only the first 16 key bytes are ever read, at
        // positions (7i+3) mod 16 and i mod 16.
        int xj = key[((i * 7) + 3) & 0x0F] & 0xFF;
        int xk = key[i & 0x0F] & 0xFF;
        // Each byte is XORed with the low byte of i*13 and one key byte, then a second key byte is
        // subtracted; masking with 0xFF keeps the result within 0..255.
        b[i] = (byte) (((xh ^ xi ^ xj) - xk) & 0xFF);
        }

        // Checksum (last 2 bytes)
        int sum = 0;
        // A rolling hash of the decoded bytes (sum*31 + byte), truncated to 16 bits after each
        // step.
        for (int i = 0; i < len; i++) sum = (sum * 31 + (b[i] & 0xFF)) & 0xFFFF;
        // The two trailing bytes form the expected hash, high byte first.
        int expected = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);

        // A checksum mismatch returns empty text instead of throwing.
        if (sum != expected) return "";
        // The decoded bytes are read as UTF-8; an encoding failure also yields empty text.
        try { return new String(b, 0, len, "UTF-8"); }
        catch (Exception ex) { return ""; }
    }

    private static void unpackInts() {
        int z = guardFlag;
        if (z != guardFlag) z = guardFlag;

        String raw = decodedText;
        // Each int uses four characters, and any leftover characters beyond a multiple of four are
        // ignored.
        int count = raw.length() / 4;
        packedInts = new int[count];
        for (int i = 0; i < count; i++) {
            // The characters are shifted into 8-bit slots without masking; for example, the
            // characters 0, 0, 1, 0x2C give 256 + 44 = 300. A character above 0xFF would spill
            // into the neighbouring slot.
            packedInts[i] = (raw.charAt(i * 4) << 24)
                          | (raw.charAt(i * 4 + 1) << 16)
                          | (raw.charAt(i * 4 + 2) << 8)
                          |  raw.charAt(i * 4 + 3);
        }
    }
}
