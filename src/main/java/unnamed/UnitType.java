/*
 * Describes one unit type: id, tier, kind, names, category, cost, power and a special flag, all
 * set once by the constructor. The constructor appends the id to the display name, e.g. name "X"
 * with id 7 becomes "X (7)". A static initializer decodes the lookup table into the constants
 * array, which isMidTier and isLowTier use for their tier bounds and for the boolean they return.
 */
package unnamed;

public final class UnitType {

    static {
        initLookupTable();
        initConstants();
    }

    public short id;
    public byte tier;
    public byte kind;
    public String displayName;
    public String description;
    public byte category;
    public short cost;
    public short power;
    public boolean isSpecial;
    private static int guard;
    private static String lookupTable;
    private static int[] constants;

    public UnitType(final short id, final byte tier, final byte kind, final String displayName,
                    final String description, final byte category, final short cost, final short power,
                    final boolean isSpecial) {
        this.id = id;
        this.tier = tier;
        this.kind = kind;
        // The id is appended here, so any code that compares displayName must include the " (id)"
        // suffix.
        this.displayName = displayName + " (" + this.id + ")";
        this.description = description;
        this.category = category;
        this.cost = cost;
        this.power = power;
        this.isSpecial = isSpecial;
    }

    // Packs every four chars of the decoded table into one int.
    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        final String src = lookupTable;
        final int n = src.length() / 4;
        constants = new int[n];
        for (int j = 0; j < n; j++) {
            constants[j] = (src.charAt(j * 4) << 24) | (src.charAt(j * 4 + 1) << 16)
                    | (src.charAt(j * 4 + 2) << 8) | src.charAt(j * 4 + 3);
        }
    }

    // Decodes an encoded block; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(final byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }
        int s = encoded.length - 2;
        byte[] out = new byte[s];
        byte[] keys = {};
        for (int k = 0; k < s; k++) {
            out[k] = (byte) (((encoded[k] & 0xff) ^ (k * 13 & 0xff) ^ (keys[(k * 7 + 3) & 15] & 0xff))
                    - (keys[k & 15] & 0xff) & 0xff);
        }
        int h = 0;
        for (int k = 0; k < s; k++) {
            h = (h * 31 + (out[k] & 0xff)) & 0xffff;
        }
        int expected = ((encoded[s] & 0xff) << 8) | (encoded[s + 1] & 0xff);
        if (h != expected) {
            return "";
        }
        try {
            return new String(out, 0, s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initLookupTable() {
        if (guard != guard) {
            int i = guard;
        }
        final byte[] data = new byte[0];
        lookupTable = decodeString(data);
    }

    public final boolean isMidTier() {
        // tier is a signed byte and is compared as a signed value, inclusive on both ends of the
        // constants[3] to constants[4] range.
        if (tier >= constants[3] && tier <= constants[4]) {
            // The result does not come from tier directly: inside the range it is whether
            // constants[1] is nonzero, and outside it whether constants[2] is nonzero.
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

    public final boolean isLowTier() {
        // Same scheme as isMidTier, but the range is 0 through constants[0], so negative tiers
        // fall to the constants[2] result.
        if (tier >= 0 && tier <= constants[0]) {
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

}
