/*
 * A splash screen that shows a title and an animated loading line for two seconds, then creates
 * the other screens and switches to the loading screen. At class load every text is decoded by
 * decodeBytes, and the layout numbers used by render are unpacked from one of those decoded
 * strings into layoutTable. The static block must decode the strings before it builds the table.
 * Timing starts on the first update call, not when the class loads.
 */
package unnamed;

public final class BannerScreen extends ActionBar {
    /**
     * Zero until the first update call; after that it holds the wall-clock millisecond time from
     * which the two-second delay is measured.
     */
    private static long startTime;
    public static int loadingFlag;
    private static String encodedTitle;
    private static String encodedMeasureText;
    private static String encodedPrefixText;
    private static String encodedDotText;
    private static String encodedLayoutData;
    private static int[] layoutTable;

    static {
        initEncodedStrings();

        // Must follow initEncodedStrings, because it reads encodedLayoutData, which is still null
        // before that call.
        initLayoutConstants();
    }

    @Override
    public void update() {
        // The timer is started lazily, so the delay counts from the first frame this screen
        // updates rather than from class loading.
        if (BannerScreen.startTime == 0L) {
            BannerScreen.startTime = System.currentTimeMillis();
        }
        // For example, if the timer started at 10000 ms, an update at 11500 ms sees 1500 elapsed
        // and returns, while one at 12000 ms goes on to switch screens.
        if (System.currentTimeMillis() - BannerScreen.startTime < 2000L) {
            return;
        }
        Clock.createScreens();
        LoadingScreen.getInstance().enterFullScreen();
    }

    @Override
    public void render(final ScaledGraphics scaledGraphics) {
        scaledGraphics.setColor(BannerScreen.layoutTable[0]);
        scaledGraphics.fillRect(BannerScreen.layoutTable[0], BannerScreen.layoutTable[0], Clock.screenWidth, Clock.screenHeight);
        FontRenderer.fontDialog.drawText(scaledGraphics, encodedTitle, Clock.halfScreenWidth, Clock.halfHeight - BannerScreen.layoutTable[1], BannerScreen.layoutTable[2]);
        // The left edge is computed from the width of encodedMeasureText, not from the drawn
        // prefix plus dots, so the text does not shift sideways as the dot count changes.
        final int textX = Clock.halfScreenWidth - (FontRenderer.fontError.measureWidth(encodedMeasureText) >> BannerScreen.layoutTable[3]);
        FontRenderer.fontError.drawText(scaledGraphics, new StringBuilder(encodedPrefixText).append(animatedDots()).toString(), textX, Clock.halfHeight + BannerScreen.layoutTable[4], BannerScreen.layoutTable[0]);
    }

    private static void initEncodedStrings() {
        byte[] blob = new byte[] { 32, -10, -92, 110, -73, -124, -55, 110, 97, 6, 126, 95, -104, 22, -40, -104, -95, -75, -78, -17, 63, 74, 72, 31, 0, -111, -46, -124, 63, -80,
            112, -99, -82, -123, -83, -38, 91, -47, -9 };
        encodedTitle = decodeBytes(blob);
        blob = new byte[0];
        encodedMeasureText = decodeBytes(blob);
        blob = new byte[0];
        encodedPrefixText = decodeBytes(blob);
        blob = new byte[0];
        encodedDotText = decodeBytes(blob);
        blob = new byte[0];
        encodedLayoutData = decodeBytes(blob);
    }

    /**
     * The last two bytes of blob are a big-endian 16-bit checksum. Each earlier byte is XORed with
     * i*13 and with one key byte, then another key byte is subtracted, all modulo 256. The result
     * is returned as UTF-8 only if its hash matches the checksum; otherwise it is "".
     */
    private static String decodeBytes(byte[] blob) {
        int len = blob.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            int v = (blob[i] & 0xFF);
            // Only the low byte of i*13 is used; for example, i = 20 gives 260, which masks to 4.
            v = v ^ ((i * 13) & 0xFF);
            v = v ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            v = v - (key[i & 0xF] & 0xFF);
            out[i] = (byte) (v & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = cs * 31 + (out[i] & 0xFF);
            // Masking after every step keeps cs within 0..65535, the range the two stored checksum
            // bytes can express.
            cs = cs & 0xFFFF;
        }
        int stored = ((blob[len] & 0xFF) << 8) | (blob[len + 1] & 0xFF);
        if (cs != stored) return "";

        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static String animatedDots() {
        // Four 400 ms phases make a 1600 ms cycle; for example, at 1000 ms, 1000/400 = 2 and 2 % 4
        // = 2, so the result is "..".
        switch ((int) (System.currentTimeMillis() / 400L % 4L)) {
            case 1: {
                return ".";
            }
            case 2: {
                return "..";
            }
            case 3: {
                return encodedDotText;
            }
            default: {
                return "";
            }
        }
    }

    private static void initLayoutConstants() {
        final String s = encodedLayoutData;
        // Four chars make one big-endian int, and any trailing chars beyond a multiple of four are
        // ignored; for example, a 10-char string yields 2 entries.
        final int n = s.length() / 4;
        BannerScreen.layoutTable = new int[n];
        for (int i = 0; i < n; ++i) {
            BannerScreen.layoutTable[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
}
