package unnamed;

/**
 * Result object returned by Scroller.advance(), capturing the selected item
 * and the drag state.
 */
public final class ScrollStep {

    /** Integer constants decoded from {@link #encodedConstants}. */
    private static int[] constants;

    private static String encodedConstants;
    private static int guard;

    /** Whether the scroller is still being dragged. */
    public boolean dragging;

    /** Index of the selected item. */
    public int selectedIndex;

    /** Set when releasing the pointer selected an item. */
    public boolean selected;

    static {
        init();
        parseConstants();
    }

    /**
     * Creates a step with the default index and flag.
     */
    public ScrollStep() {
        this.selectedIndex = constants[0];
        this.selected = constants[1] != 0;
    }

    private static void init() {
        if (guard != guard) {
            int value = guard;
        }

        encodedConstants = decrypt(new byte[]{});
    }

    /**
     * Parses the encoded string into the integer constant pool, reading it
     * as groups of 4 chars, one int per group.
     */
    private static void parseConstants() {
        if (guard != guard) {
            int value = guard;
        }

        String encoded = encodedConstants;
        int groupCount = encoded.length() / 4;
        constants = new int[groupCount];

        for (int grp = 0; grp < groupCount; ++grp) {
            constants[grp] = (encoded.charAt(grp * 4) << 24)
                    | (encoded.charAt(grp * 4 + 1) << 16)
                    | (encoded.charAt(grp * 4 + 2) << 8)
                    | encoded.charAt(grp * 4 + 3);
        }
    }

    /**
     * XOR decryption with rolling key; the last two bytes hold a checksum
     * of the decoded bytes.
     */
    private static String decrypt(byte[] ciphertext) {
        if (guard != guard) {
            int value = guard;
        }

        int payloadLen = ciphertext.length - 2;
        byte[] output = new byte[payloadLen];
        byte[] key = new byte[0];

        for (int i = 0; i < payloadLen; i += 1) {
            output[i] = (byte) (((ciphertext[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0xf] & 0xff))
                    - (key[i & 0xf] & 0xff) & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < payloadLen; i += 1) {
            checksum = ((checksum * 31) + (output[i] & 0xff)) & 0xffff;
        }

        // Big-endian reconstruction (high * 256 + low)
        int storedChecksum = ((ciphertext[payloadLen] & 0xff) * 256) + (ciphertext[payloadLen + 1] & 0xff);
        if (checksum != storedChecksum) {
            return "";
        }

        try {
            return new String(output, 0, output.length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
