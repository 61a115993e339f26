/*
 * Holds one timed cooldown: an id, a size, offsets, a fill width, a bar colour, a start time, a
 * skin and a list of icons. The static block fills intTable from encodedStrings before any
 * instance exists, so the flashing field initializer can read it. isActive and draw both measure
 * the milliseconds since startTime against duration. While that time is running, draw paints the
 * skin frame with a fill rectangle that shrinks as time passes; once it has run out, draw puts
 * flashing back to its starting value.
 */
package unnamed;

public final class Cooldown {
    public short id;
    
    /**
     * Duration is in milliseconds. draw divides by it only while elapsed is below it, so a zero
     * duration reaches that division only when startTime lies in the future.
     */
    public int duration;
    
    public int rangeX;
    
    public int rangeY;
    
    public int offsetX;
    
    public int offsetY;
    
    public int fillWidth;
    
    public int barColor;
    
    /**
     * This is a System.currentTimeMillis reading; every elapsed-time check in this class subtracts
     * it from the current clock.
     */
    public long startTime;
    
    public GroupRecord skin;
    
    public Quantity[] icons;
    private static int[] intTable;
    public boolean flashing = intTable[0] != 0;
    private static String encodedStrings;
    private static int opaqueFlag;
    
    static {
        // Order matters here, because initIntTable reads encodedStrings and so needs the decoded
        // string first.
        initEncodedStrings();
        initIntTable();
    }
    
    private static void initEncodedStrings() {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        byte[] b = new byte[]{};
        encodedStrings = decodeString(b);
    }
    
    public final int getRangeX() {
        
        // When the AutoBot width override is enabled, every caller gets AutoBot.customWidth in
        // place of the stored rangeX.
        if (AutoBot.useCustomWidth) {
            return AutoBot.customWidth;
        }
        return rangeX;
    }
    
    // Packs every four chars of the decoded string into one int.
    private static void initIntTable() {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        String s = encodedStrings;
        // Any chars past the last full group of four are dropped, so a 10-char string gives 2
        // ints.
        int len = s.length() / 4;
        intTable = new int[len];
        for (int k = 0; k < len; k++) {
            // The chars are ORed into their byte slots without masking, so a char above 0xFF would
            // spill into the next slot.
            intTable[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3));
        }
    }
    
    public final int getRangeY() {
        
        if (AutoBot.useCustomHeight) {
            return AutoBot.customHeight;
        }
        return rangeY;
    }
    
    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        // The payload is every byte before the two checksum bytes.
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] ak = {
        };
        for (int i = 0; i < n; i++) {
            int b = data[i] & 0xFF;
            int k = ak[(i * 7 + 3) & 0xF] & 0xFF;
            // Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0xF, then has
            // the key byte at i&0xF subtracted, all modulo 256. The &0xF masks keep the key
            // indexes within 0..15.
            out[i] = (byte) ((((b ^ (i * 13 & 0xFF)) ^ k) - (ak[i & 0xF] & 0xFF)) & 0xFF);
        }
        int crc = 0;
        for (int i = 0; i < n; i++) {
            // This is a rolling 16-bit hash: payload bytes 1 then 2 give 1, then 1*31+2 = 33.
            crc = ((crc * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, with data[n] as the high byte.
        if (crc != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }
    
    public final boolean isActive() {
        
        // A startTime in the future makes elapsed negative, and that also counts as still running.
        if (System.currentTimeMillis() - startTime < duration) {
            return intTable[7] != 0;
        }
        return intTable[0] != 0;
    }
    
    public final void draw(int x, int y, ScaledGraphics g) {
        
        SpriteCache.drawSpriteFrame(g, skin.width, x, y, intTable[0], ConstantTables.marginLeft);
        long elapsed;
        if ((elapsed = System.currentTimeMillis() - startTime) < duration) {
            g.setColor(intTable[1]);
            // While flashing is on, the colour switches for part of each Clock.tick cycle.
            if (flashing && Clock.tick % intTable[2] > intTable[3]) {
                g.setColor(intTable[4]);
            }
            // The long multiply avoids int overflow. For example, duration 2000 and elapsed 500
            // give t = 500*18/2000 = 4, so t ranges over 0..17.
            int t = (int) (elapsed * 18L / duration);
            // The top edge moves down by t while the height shrinks by t, so the bottom edge of
            // the fill stays in place.
            g.fillRect(x - intTable[5], y - intTable[5] + t, intTable[6], intTable[6] - t);
        } else {
            // flashing goes back to the same value the field initializer gives it.
            flashing = intTable[0] != 0;
        }
    }
}
