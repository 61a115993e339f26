/*
 * Wraps an lcdui Graphics so callers can draw in logical units. Every coordinate and size is
 * multiplied by the static scale before it reaches the device Graphics. Image sizes and
 * translation offsets are divided by scale on the way back. The static initializer decodes a
 * string into a number table and takes scale from it, so scale is set before any instance exists.
 * Colours, anchors and transforms pass through unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics
{
    public Graphics graphics;
    /**
     * Shared by every instance; the getters divide by it with truncation, so with a scale of 2 an
     * image 101 pixels wide reports 50.
     */
    public static int scale;
    // Resource folder that Clock.loadImage puts before every image path.
    public static String imageRoot = "/";
    /**
     * Decoded text that numberTable is packed from.
     */
    private static String encodedString;
    // Never assigned; only read by checks that compare it with itself and are always false.
    private static int opaqueFlag;
    private static int[] numberTable;
    
    public ScaledGraphics(final Graphics graphics) {
        this.graphics = graphics;
    }
    
    /**
     * Leaves graphics null, so the field must be set before any draw call, since each draw call
     * dereferences it.
     */
    public ScaledGraphics() {
    }
    
    private static void initEncodedString() {
        if (ScaledGraphics.opaqueFlag != ScaledGraphics.opaqueFlag) {
            final int flag = ScaledGraphics.opaqueFlag;
        }
        // initNumberTable reads this field, so this has to run first, as the static initializer
        // does.
        ScaledGraphics.encodedString = decodeString(new byte[] {});
    }
    
    /**
     * Converts a device-pixel width back to logical units.
     */
    public static int getImageWidth(final Image image) {
        return image.getWidth() / ScaledGraphics.scale;
    }
    
    public static int getImageHeight(final Image image) {
        return image.getHeight() / ScaledGraphics.scale;
    }
    
    public final void drawLine(final int x1, final int y1, final int x2, final int y2) {
        this.graphics.drawLine(x1 * ScaledGraphics.scale, y1 * ScaledGraphics.scale, x2 * ScaledGraphics.scale, y2 * ScaledGraphics.scale);
    }
    
    // The two angle arguments are ignored; the angles come from the number table.
    public final void drawArc(final int x, final int y, final int width, final int height, final int startAngle, final int arcAngle) {
        // Only position and bounding box are scaled; the device receives the same angles on every
        // call.
        this.graphics.drawArc(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale, ScaledGraphics.numberTable[0], ScaledGraphics.numberTable[1]);
    }
    
    public final void drawRect(final int x, final int y, final int width, final int height) {
        this.graphics.drawRect(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale);
    }
    
    public final void fillRect(final int x, final int y, final int width, final int height) {
        this.graphics.fillRect(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale);
    }
    
    public final void drawRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
        // Corner arc sizes are scaled too, so the rounding keeps its proportion at any scale.
        this.graphics.drawRoundRect(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale, arcWidth * ScaledGraphics.scale, arcHeight * ScaledGraphics.scale);
    }
    
    public final void fillRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
        this.graphics.fillRoundRect(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale, arcWidth * ScaledGraphics.scale, arcHeight * ScaledGraphics.scale);
    }
    
    public final void drawImage(final Image image, final int x, final int y, final int anchor) {
        // Only the anchor point is scaled; the image itself is not resized, so its pixels map one
        // to one onto the device.
        this.graphics.drawImage(image, x * ScaledGraphics.scale, y * ScaledGraphics.scale, anchor);
    }
    
    public final void drawRegion(final Image image, final int xSrc, final int ySrc, final int width, final int height, final int transform, final int xDest, final int yDest, final int anchor) {
        // The source rectangle is scaled as well because it is measured in the image's device
        // pixels; transform and anchor pass through.
        this.graphics.drawRegion(image, xSrc * ScaledGraphics.scale, ySrc * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale, transform, xDest * ScaledGraphics.scale, yDest * ScaledGraphics.scale, anchor);
    }
    
    public final void setClip(final int x, final int y, final int width, final int height) {
        this.graphics.setClip(x * ScaledGraphics.scale, y * ScaledGraphics.scale, width * ScaledGraphics.scale, height * ScaledGraphics.scale);
    }
    
    public final void translate(final int x, final int y) {
        // Translation accumulates in device pixels on the wrapped Graphics.
        this.graphics.translate(x * ScaledGraphics.scale, y * ScaledGraphics.scale);
    }
    
    public final int getOffsetX() {
        // Offsets set through translate are exact multiples of scale and come back unchanged; only
        // a translation made directly on graphics can be truncated here.
        return this.graphics.getTranslateX() / ScaledGraphics.scale;
    }
    
    public final int getOffsetY() {
        return this.graphics.getTranslateY() / ScaledGraphics.scale;
    }
    
    public final void setColor(final int rgb) {
        // Colour is not a coordinate, so it passes through unscaled.
        this.graphics.setColor(rgb);
    }
    
    // Packs every four chars of the decoded string into one int.
    private static void initNumberTable() {
        if (ScaledGraphics.opaqueFlag != ScaledGraphics.opaqueFlag) {
            final int flag = ScaledGraphics.opaqueFlag;
        }
        final String encodedString = ScaledGraphics.encodedString;
        // Integer division drops any trailing one to three chars.
        ScaledGraphics.numberTable = new int[encodedString.length() / 4];
        for (int i = 0; i < ScaledGraphics.numberTable.length; ++i) {
            // The first char of each group lands in the top byte; chars above 0xFF are ORed
            // unmasked and spill into the neighbouring bytes.
            ScaledGraphics.numberTable[i] = (encodedString.charAt(i * 4) << 24 | encodedString.charAt(i * 4 + 1) << 16 | encodedString.charAt(i * 4 + 2) << 8 | encodedString.charAt(i * 4 + 3));
        }
    }
    
    static {
        // Decoding must precede the table build, and scale is read only after the table exists, so
        // these three steps cannot be reordered.
        initEncodedString();
        initNumberTable();
        ScaledGraphics.scale = ScaledGraphics.numberTable[2];
        // Builds a string from the number table that is then discarded.
        final char[] array = new char[ScaledGraphics.numberTable[3]];
        // Every index and char below comes from the table; an index at or beyond the array length
        // taken from entry 3 would throw and fail class initialization.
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
        // The table, encodedString and scale are the only state this initializer leaves behind.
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
            // Same byte transform as in LevelData: XOR with i*13 and key[(i*7+3) & 15], minus
            // key[i & 15], wrapped to a byte; for i = 5 that is XOR with 65 and key[6], minus
            // key[5].
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // 16-bit rolling hash, times 31 plus each byte; bytes 3 then 4 give 3, then 97.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // The checksum is stored big-endian, so trailing bytes 0x00 and 0x61 mean 97.
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            // An encoding failure yields the same empty result as a checksum mismatch.
            return "";
        }
    }
}
