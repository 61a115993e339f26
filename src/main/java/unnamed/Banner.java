package unnamed;

public final class Banner {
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
     * display time of the current banner
     */
    public static int delay;

    /**
     * Primary text for banner
     */
    private static String text;

    /**
     * subtext for banner
     */
    private static String subText;

    /**
     * true if the banner is shown
     */
    public static boolean visible;

    /**
     * true if the banner should be scrolling
     */
    public static boolean scrolling;

    /**
     * reset the banner
     */
    public static void reset() {
        text = "";
        subText = null;
        scrolling = intTable[9] != 0;
        delay = intTable[9];
        visible = intTable[9] != 0;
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

    /**
     * render the current banner
     * @param g the graphics instance to render to
     */
    static public void draw(ScaledGraphics g) {
        String str = text;
        if (Clock.countdownText != null) { str = Clock.countdownText; }
        if (visible && (!scrolling || (delay <= intTable[2])) && World.bannerHidden == false) {
            PanelDrawer.drawPanel(Clock.halfScreenWidth - intTable[3], intTable[4], intTable[5], intTable[6], g);
            if (scrolling) {
                Clock.paintSpinner(Clock.halfScreenWidth - FontRenderer.fontOutline.measureWidth(str) / intTable[7] - intTable[4], intTable[8], g, intTable[9] != 0);

                FontRenderer.fontOutline.drawText(g, str, Clock.halfScreenWidth + intTable[10], intTable[11], intTable[7]);

            } else if (subText != null) {
                FontRenderer.fontOutline.drawText(g, str, Clock.halfScreenWidth, intTable[12], intTable[7]);
                FontRenderer.fontInfo.drawText(g, subText, Clock.halfScreenWidth, intTable[13], intTable[7]);
            } else {
                FontRenderer.fontOutline.drawText(g, str, Clock.halfScreenWidth, intTable[11], intTable[7]);
            }
        }
    }

    /**
     * display a new message banner
     * @param msg  the new message to display
     * @param subm  the subtitle of the banner
     * @param time how long to display the banner
     */
    static public void show(String msg, String subm, int time) {
        if (msg != null) { // make sure we dont mess anything up
            visible = intTable[0] != 0;
            text = msg;
            subText = subm;
            delay = time;
        }
    }

    /**
     * display a new scrolling message banner
     * @param msg  the new message to display
     */
    static public void showText(String msg) {
        show(msg, null, intTable[1]);
        scrolling = intTable[0] != 0;
    }

    /**
     * display the default scrolling message banner
     */
    static public void showDefault() {
        show(Texts.waiting, null, intTable[1]);
        scrolling = intTable[0] != 0;
    }

    // [-;||;-] Encoded Strings [-;||;-]
    private static void initEncodedStrings() {
        if (guard != guard) { return; }
        encodedStrings = decodeString(new byte[]{
        });
    }
}
