package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics
{
    public Graphics graphics;
    public static int scale;
    // Resource folder that Clock.loadImage puts before every image path.
    public static String imageRoot = "/";
    private static String encodedString;
    // Never assigned; only read by checks that compare it with itself and are always false.
    private static int opaqueFlag;
    private static int[] numberTable;
    
    public ScaledGraphics(final Graphics graphics) {
        this.graphics = graphics;
    }
    
    public ScaledGraphics() {
    }
    
    private static void initEncodedString() {
        if (ScaledGraphics.opaqueFlag != ScaledGraphics.opaqueFlag) {
            final int flag = ScaledGraphics.opaqueFlag;
        }
        ScaledGraphics.encodedString = decodeString(new byte[] {});
    }
    
    public static int getImageWidth(final Image image) {
        return image.getWidth() / ScaledGraphics.scale;
    }
    
    public static int getImageHeight(final Image image) {
        return image.getHeight() / ScaledGraphics.scale;
    }
    
    public final void drawLine(final int n, final int n2, final int n3, final int n4) {
        this.graphics.drawLine(n * ScaledGraphics.scale, n2 * ScaledGraphics.scale, n3 * ScaledGraphics.scale, n4 * ScaledGraphics.scale);
    }
    
    // The two angle arguments are ignored; the angles come from the number table.
    public final void drawArc(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        this.graphics.drawArc(n * ScaledGraphics.scale, n2 * ScaledGraphics.scale, n3 * ScaledGraphics.scale, n4 * ScaledGraphics.scale, ScaledGraphics.numberTable[0], ScaledGraphics.numberTable[1]);
    }
    
    public final void drawRect(final int n, final int n2, final int n3, final int n4) {
        this.graphics.drawRect(n * ScaledGraphics.scale, n2 * ScaledGraphics.scale, n3 * ScaledGraphics.scale, n4 * ScaledGraphics.scale);
    }
    
    public final void fillRect(final int n, final int n2, final int n3, final int n4) {
        this.graphics.fillRect(n * ScaledGraphics.scale, n2 * ScaledGraphics.scale, n3 * ScaledGraphics.scale, n4 * ScaledGraphics.scale);
    }
    
    public final void drawRoundRect(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        this.graphics.drawRoundRect(n * ScaledGraphics.scale, n2 * ScaledGraphics.scale, n3 * ScaledGraphics.scale, n4 * ScaledGraphics.scale, n5 * ScaledGraphics.scale, n6 * ScaledGraphics.scale);
    }
    
    public final void fillRoundRect(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        this.graphics.fillRoundRect(n * ScaledGraphics.scale, n2 * ScaledGraphics.scale, n3 * ScaledGraphics.scale, n4 * ScaledGraphics.scale, n5 * ScaledGraphics.scale, n6 * ScaledGraphics.scale);
    }
    
    public final void drawImage(final Image image, final int n, final int n2, final int n3) {
        this.graphics.drawImage(image, n * ScaledGraphics.scale, n2 * ScaledGraphics.scale, n3);
    }
    
    public final void drawRegion(final Image image, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        this.graphics.drawRegion(image, n * ScaledGraphics.scale, n2 * ScaledGraphics.scale, n3 * ScaledGraphics.scale, n4 * ScaledGraphics.scale, n5, n6 * ScaledGraphics.scale, n7 * ScaledGraphics.scale, n8);
    }
    
    public final void setClip(final int n, final int n2, final int n3, final int n4) {
        this.graphics.setClip(n * ScaledGraphics.scale, n2 * ScaledGraphics.scale, n3 * ScaledGraphics.scale, n4 * ScaledGraphics.scale);
    }
    
    public final void translate(final int n, final int n2) {
        this.graphics.translate(n * ScaledGraphics.scale, n2 * ScaledGraphics.scale);
    }
    
    public final int getOffsetX() {
        return this.graphics.getTranslateX() / ScaledGraphics.scale;
    }
    
    public final int getOffsetY() {
        return this.graphics.getTranslateY() / ScaledGraphics.scale;
    }
    
    public final void setColor(final int n) {
        this.graphics.setColor(n);
    }
    
    // Packs every four chars of the decoded string into one int.
    private static void initNumberTable() {
        if (ScaledGraphics.opaqueFlag != ScaledGraphics.opaqueFlag) {
            final int flag = ScaledGraphics.opaqueFlag;
        }
        final String encodedString = ScaledGraphics.encodedString;
        ScaledGraphics.numberTable = new int[encodedString.length() / 4];
        for (int i = 0; i < ScaledGraphics.numberTable.length; ++i) {
            ScaledGraphics.numberTable[i] = (encodedString.charAt(i * 4) << 24 | encodedString.charAt(i * 4 + 1) << 16 | encodedString.charAt(i * 4 + 2) << 8 | encodedString.charAt(i * 4 + 3));
        }
    }
    
    static {
        initEncodedString();
        initNumberTable();
        ScaledGraphics.scale = ScaledGraphics.numberTable[2];
        // Builds a string from the number table that is then discarded.
        final char[] array = new char[ScaledGraphics.numberTable[3]];
        array[ScaledGraphics.numberTable[0]] = (char)ScaledGraphics.numberTable[4];
        array[ScaledGraphics.numberTable[2]] = (char)ScaledGraphics.numberTable[5];
        array[ScaledGraphics.numberTable[6]] = (char)ScaledGraphics.numberTable[5];
        array[ScaledGraphics.numberTable[7]] = (char)ScaledGraphics.numberTable[8];
        array[ScaledGraphics.numberTable[9]] = (char)ScaledGraphics.numberTable[10];
        array[ScaledGraphics.numberTable[11]] = (char)ScaledGraphics.numberTable[12];
        array[ScaledGraphics.numberTable[13]] = (char)ScaledGraphics.numberTable[12];
        array[ScaledGraphics.numberTable[14]] = (char)ScaledGraphics.numberTable[15];
        array[ScaledGraphics.numberTable[16]] = (char)ScaledGraphics.numberTable[15];
        array[ScaledGraphics.numberTable[17]] = (char)ScaledGraphics.numberTable[18];
        array[ScaledGraphics.numberTable[19]] = (char)ScaledGraphics.numberTable[20];
        array[ScaledGraphics.numberTable[21]] = (char)ScaledGraphics.numberTable[15];
        array[ScaledGraphics.numberTable[22]] = (char)ScaledGraphics.numberTable[23];
        array[ScaledGraphics.numberTable[24]] = (char)ScaledGraphics.numberTable[25];
        array[ScaledGraphics.numberTable[26]] = (char)ScaledGraphics.numberTable[27];
        array[ScaledGraphics.numberTable[28]] = (char)ScaledGraphics.numberTable[29];
        array[ScaledGraphics.numberTable[30]] = (char)ScaledGraphics.numberTable[31];
        array[ScaledGraphics.numberTable[32]] = (char)ScaledGraphics.numberTable[5];
        array[ScaledGraphics.numberTable[33]] = (char)ScaledGraphics.numberTable[34];
        array[ScaledGraphics.numberTable[35]] = (char)ScaledGraphics.numberTable[36];
        array[ScaledGraphics.numberTable[37]] = (char)ScaledGraphics.numberTable[27];
        array[ScaledGraphics.numberTable[38]] = (char)ScaledGraphics.numberTable[29];
        array[ScaledGraphics.numberTable[39]] = (char)ScaledGraphics.numberTable[40];
        array[ScaledGraphics.numberTable[41]] = (char)ScaledGraphics.numberTable[20];
        array[ScaledGraphics.numberTable[42]] = (char)ScaledGraphics.numberTable[25];
        array[ScaledGraphics.numberTable[43]] = (char)ScaledGraphics.numberTable[44];
        array[ScaledGraphics.numberTable[45]] = (char)ScaledGraphics.numberTable[31];
        array[ScaledGraphics.numberTable[46]] = (char)ScaledGraphics.numberTable[47];
        array[ScaledGraphics.numberTable[48]] = (char)ScaledGraphics.numberTable[12];
        array[ScaledGraphics.numberTable[49]] = (char)ScaledGraphics.numberTable[50];
        array[ScaledGraphics.numberTable[51]] = (char)ScaledGraphics.numberTable[8];
        array[ScaledGraphics.numberTable[52]] = (char)ScaledGraphics.numberTable[40];
        array[ScaledGraphics.numberTable[53]] = (char)ScaledGraphics.numberTable[54];
        array[ScaledGraphics.numberTable[55]] = (char)ScaledGraphics.numberTable[15];
        array[ScaledGraphics.numberTable[56]] = (char)ScaledGraphics.numberTable[34];
        array[ScaledGraphics.numberTable[57]] = (char)ScaledGraphics.numberTable[58];
        array[ScaledGraphics.numberTable[59]] = (char)ScaledGraphics.numberTable[25];
        array[ScaledGraphics.numberTable[60]] = (char)ScaledGraphics.numberTable[5];
        array[ScaledGraphics.numberTable[61]] = (char)ScaledGraphics.numberTable[58];
        array[ScaledGraphics.numberTable[62]] = (char)ScaledGraphics.numberTable[5];
        new String(array);
    }
    
    // Decodes the payload with the key; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeString(final byte[] array) {
        if (ScaledGraphics.opaqueFlag != ScaledGraphics.opaqueFlag) {
            final int flag = ScaledGraphics.opaqueFlag;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
