/*
 * Formats an amount for display by putting it into its definition's name at each '#'. getLabel
 * builds the text on its first call and caches it, so later changes to amount or definition are
 * not reflected. When the definition's kind equals one of three table values, the amount is shown
 * in thousandths; any other kind shows the raw integer. The static block decodes encodedStrings
 * and then packs it into intTable.
 */
package unnamed;

public final class Quantity {
    public int amount;
    
    public KindName definition;
    
    private String cachedLabel;
    private static int opaqueFlag;
    private static int[] intTable;
    private static String encodedStrings;
    
    static {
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
    
    public final String getLabel() {
        
        // A null cache means the label is built now; definition must be set by this first call.
        if (cachedLabel == null) {
            if (definition.kind == intTable[0] || definition.kind == intTable[1] || definition.kind == intTable[2]) {
                // For example, amount 1500 with a matching kind shows as 1.5, while another kind
                // prints 1500.
                float value = amount / 1000F;
                cachedLabel = GameUtil.replaceAll(definition.name, "#", String.valueOf(value));
            } else {
                cachedLabel = GameUtil.replaceAll(definition.name, "#", String.valueOf(amount));
            }
        }
        return cachedLabel;
    }
    
    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        // The payload length leaves out the two checksum bytes at the end.
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] ak = {
        };
        for (int i = 0; i < n; i++) {
            int b = data[i] & 0xFF;
            int k = ak[(i * 7 + 3) & 0xF] & 0xFF;
            // Each output byte is the input XORed with (i*13)&0xFF and with one key byte, minus
            // another key byte, all taken modulo 256.
            out[i] = (byte) ((((b ^ (i * 13 & 0xFF)) ^ k) - (ak[i & 0xF] & 0xFF)) & 0xFF);
        }
        int crc = 0;
        for (int i = 0; i < n; i++) {
            // Multiplying by 31 and adding each byte, kept to 16 bits, turns bytes 1, 2 into 33.
            crc = ((crc * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, with the high byte first.
        if (crc != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }
    
    // Packs every four chars of the decoded string into one int.
    private static void initIntTable() {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        String s = encodedStrings;
        // Leftover chars beyond a multiple of four are ignored: 9 chars give 2 ints.
        int len = s.length() / 4;
        intTable = new int[len];
        for (int k = 0; k < len; k++) {
            intTable[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3));
        }
    }
}
