/*
 * Records a marker with a kind code, a unit id, a visibility flag, a type, text and a y value, and
 * can link to a Unit. Both constructors map a byte kind from 0 to 6 onto a table value. The first
 * constructor keeps its int argument in y and does no unit lookup. The second resolves target
 * either to the local player or through World.findUnit. refreshTargets and clearTarget walk
 * World.markers to look targets up again or to drop one, so a marker's target link stays current
 * only through these calls.
 */
package unnamed;

public final class Marker {
    public short kind;
    
    public int id;
    
    public boolean visible;
    
    public int type;
    
    public String text;
    
    public Unit target;
    
    public int y;
    private static int[] intTable;
    private static String encodedStrings;
    private static int opaqueFlag;
    
    static {
        // initIntTable reads encodedStrings, so the decode step has to come first.
        initEncodedStrings();
        initIntTable();
    }
    
    public Marker(byte kind, int id, String text, int type) {
        
        // A byte outside 0..6 matches no case, so kind keeps its default of 0.
        switch (kind) {
        case 0:
            this.kind = (short) intTable[0];
            break;
        case 1:
            this.kind = (short) intTable[1];
            break;
        case 2:
            this.kind = (short) intTable[2];
            break;
        case 3:
            this.kind = (short) intTable[3];
            break;
        case 4:
            this.kind = (short) intTable[4];
            break;
        case 5:
            this.kind = (short) intTable[5];
            break;
        case 6:
            this.kind = (short) intTable[6];
        }
        
        this.text = text;
        // The int argument goes into y, and id stays 0 for markers built this way.
        y = id;
        this.type = type;
    }
    
    /**
     * The target is looked up at construction time, so the unit must already be the local player
     * or be known to World for the link to be set.
     */
    public Marker(int id, byte kind, String text, boolean visible) {
        this.id = id;
        this.visible = visible;
        switch (kind) {
        case 0:
            this.kind = (short) intTable[0];
            break;
        case 1:
            this.kind = (short) intTable[1];
            break;
        case 2:
            this.kind = (short) intTable[2];
            break;
        case 3:
            this.kind = (short) intTable[3];
            break;
        case 4:
            this.kind = (short) intTable[4];
            break;
        case 5:
            this.kind = (short) intTable[5];
            break;
        case 6:
            this.kind = (short) intTable[6];
        }
        
        this.text = text;
        
            // The local player is matched by id first and linked directly, without a World search.
            if (id == Unit.getInstance().id) {
                target = Unit.getInstance();
            } else {
                target = World.findUnit(id);
            }
        
    }
    
    private static void initEncodedStrings() {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        byte[] b = new byte[]{};
        encodedStrings = decodeString(b);
    }
    
    public static void refreshTargets() {
        
        // Every marker except the local player's gets its target looked up again, which picks up
        // units that have appeared since the marker was built.
        for (int i = intTable[7]; i < World.markers.size(); i++) {
            Marker marker;
            if ((marker = (Marker) World.markers.elementAt(i)).id != Unit.getInstance().id) {
                marker.target = World.findUnit(marker.id);
            }
        }
    }
    
    public static void clearTarget(int id) {
        
        // The loop stops at the first marker with this id, so any later duplicate keeps its
        // target.
        for (int i = intTable[7]; i < World.markers.size(); i++) {
            Marker marker;
            if ((marker = (Marker) World.markers.elementAt(i)).id == id) {
                marker.target = null;
                return;
            }
        }
    }
    
    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        // Two bytes at the end are the checksum, so an input shorter than two bytes cannot give a
        // payload length of zero or more.
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] ak = {
        };
        for (int i = 0; i < n; i++) {
            int b = data[i] & 0xFF;
            int k = ak[(i * 7 + 3) & 0xF] & 0xFF;
            // Each byte is XORed with a position mask and with one key byte, then has a second key
            // byte subtracted. Masking with 0xF keeps both key lookups within sixteen slots.
            out[i] = (byte) ((((b ^ (i * 13 & 0xFF)) ^ k) - (ak[i & 0xF] & 0xFF)) & 0xFF);
        }
        int crc = 0;
        for (int i = 0; i < n; i++) {
            // The hash multiplies by 31, adds the byte and keeps 16 bits, so bytes 1, 2 yield 33.
            crc = ((crc * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum is read high byte first from data[n], then data[n+1].
        if (crc != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) {
            return "";
        }
        try {
            // Any decoding exception falls through to the empty string.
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
        // A length that is not a multiple of four loses its last one to three chars.
        int len = s.length() / 4;
        intTable = new int[len];
        for (int k = 0; k < len; k++) {
            intTable[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3));
        }
    }
}
