/*
 * Holds a 2-D position with velocity, damping and rotation. The constructor sets the position and
 * takes the initial damping from a static table. The static block decodes a short byte array into
 * encodedStrings and packs it into intTable. Class initialization finishes that before any Motion
 * can be constructed.
 */
package unnamed;

public final class Motion {
    public int x;
    
    public int y;
    
    public int velocityX;
    
    public int velocityY;
    
    public int damping;
    
    public int rotation;
    private static String encodedStrings;
    private static int opaqueFlag;
    private static int[] intTable;
    
    static {
        initEncodedStrings();
        initIntTable();
    }
    
    public Motion(int x, int y) {
        // The only other field the constructor sets is damping, so velocity and rotation start at
        // 0.
        this.damping = intTable[0];
        this.x = x;
        this.y = y;
    }
    
    private static void initEncodedStrings() {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        // The last two of these six bytes are the checksum, which leaves four payload bytes.
        byte[] b = new byte[]{11, 80, 19, 40, 0, 0};
        encodedStrings = decodeString(b);
    }
    
    // Packs every four chars of the decoded string into one int.
    private static void initIntTable() {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        String s = encodedStrings;
        // Four payload chars would pack into exactly one int, and that int is the one the
        // constructor reads.
        int len = s.length() / 4;
        intTable = new int[len];
        for (int k = 0; k < len; k++) {
            intTable[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3));
        }
    }
    
    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        // n excludes the two trailing checksum bytes.
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] ak = {
        };
        for (int i = 0; i < n; i++) {
            int b = data[i] & 0xFF;
            int k = ak[(i * 7 + 3) & 0xF] & 0xFF;
            // Each output byte combines a position-based XOR with two key bytes picked by masked
            // indexes, all modulo 256.
            out[i] = (byte) ((((b ^ (i * 13 & 0xFF)) ^ k) - (ak[i & 0xF] & 0xFF)) & 0xFF);
        }
        int crc = 0;
        for (int i = 0; i < n; i++) {
            // A 16-bit rolling hash: for bytes 1, 2 it gives 1*31+2 = 33.
            crc = ((crc * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }
        // A checksum that does not match the big-endian pair stored at the end gives an empty
        // string.
        if (crc != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }
}
