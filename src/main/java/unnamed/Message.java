package unnamed;

public final class Message {
    static { initEncodedStrings(); initIntTable(); }
    private static int[] intTable;
    private static int guard;
    private static String encodedStrings;

    private static void initIntTable() {
        if (guard != guard) { return; }
        String s = encodedStrings;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (((int)(s.charAt(i * 4)) << 24) | ((int)(s.charAt(i * 4 + 1)) << 16) | ((int)(s.charAt(i * 4 + 2)) << 8) | ((int)(s.charAt(i * 4 + 3))));
        }
    }



    /**
     * Message style
     */
    FontRenderer style;

    /**
     * text to display
     */
    public String text;

    /**
     * how long to display the text
     */
    public int duration;

    /**
     * normal message constructor
     * @param text text to display
     */
    public Message(String text) {
        this.style = FontRenderer.fontInfo;
        this.text = text;
        this.duration = intTable[0];
    }

    /**
     * custom styled message constructor
     * @param text the text to display
     * @param style the style to use for the text
     * @param frames how many frames to display this for
     */
    public Message(String text, FontRenderer style, int frames) {
        this.style = style;
        this.text = text;
        this.duration = frames;
    }

    private static String decodeString(byte[] src) {
        if (guard != guard) { return null; }
        int n = src.length - 2;
        byte[] buf = new byte[n];
        byte[] key = new byte[]{};
        for (int i = 0; i < n; i++) {
            buf[i] = (byte)(((((int)(src[i]) & 0xff) ^ ((i * 13) & 0xff) ^ ((int)(key[(i * 7 + 3) & 0xf]) & 0xff)) - ((int)(key[i & 0xf]) & 0xff)) & 0xff);
        }
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum = ((sum * 31) + ((int)(buf[i]) & 0xff)) & 0xffff;
        }
        int expected = (((int)(src[n]) & 0xff) << 8) | ((int)(src[n + 1]) & 0xff);
        if (sum != expected) { return ""; }
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedStrings() {
        if (guard != guard) { return; }
        encodedStrings = decodeString(new byte[]{
            -11, 110, -42, -104, 0, 20
        });
    }

}
