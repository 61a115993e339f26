/*
 * Holds one ranked entry: a NamedIndex looked up from World.names plus a number, and renders it as
 * text by putting the number or a formatted level in place of each "#" in the entry's name. A
 * static initializer decodes a byte table into lookupTable and packs it into the constants array,
 * which then supplies every kind code, index and divisor used by describe, toLabel and
 * formatLevel. describe adds a numeric range for several groups of kinds and otherwise falls back
 * to the same text toLabel produces.
 */
package unnamed;

public final class RankEntry {

    static {
        initLookupTable();
        initConstants();
    }

    public NamedIndex def;
    public int number;
    public byte group;
    private static String lookupTable;
    private static int[] constants;
    private static int guard;
    public RankEntry() {
    }

    /**
     * index must be a valid position in World.names; def refers to the array element, so later
     * changes to that NamedIndex appear in this entry's text.
     */
    public RankEntry(final int index, final int number) {
        this.number = number;
        def = World.names[index];
    }

    private static void initLookupTable() {
        if (guard != guard) {
            int i = guard;
        }
        final byte[] data = new byte[]{(byte) 0x96, (byte) 0x67, (byte) 0x35, (byte) 0x1f, (byte) 0x36, (byte) 0xd2,
                (byte) 0x00, (byte) 0xde, (byte) 0xd4, (byte) 0x45, (byte) 0xf7, (byte) 0xa2, (byte) 0x30,
                (byte) 0x07, (byte) 0xc5, (byte) 0x75, (byte) 0x46, (byte) 0xb7, (byte) 0xc5, (byte) 0xf3,
                (byte) 0x06, (byte) 0x82, (byte) 0x50, (byte) 0x18, (byte) 0x84, (byte) 0x75, (byte) 0x27,
                (byte) 0x6d, (byte) 0xc0, (byte) 0xd7, (byte) 0xf5, (byte) 0x3c, (byte) 0x36, (byte) 0xc7,
                (byte) 0x95, (byte) 0xcf, (byte) 0xd6, (byte) 0x72, (byte) 0xa0, (byte) 0xc4, (byte) 0xb4,
                (byte) 0x25, (byte) 0x57, (byte) 0x0e, (byte) 0x90, (byte) 0xe7, (byte) 0x25, (byte) 0xdb,
                (byte) 0xe6, (byte) 0x17, (byte) 0xa5, (byte) 0xae, (byte) 0xa6, (byte) 0x22, (byte) 0xf0,
                (byte) 0xff, (byte) 0x64, (byte) 0xd5, (byte) 0x87, (byte) 0xda, (byte) 0xa0, (byte) 0xb7,
                (byte) 0x55, (byte) 0x87, (byte) 0xd6, (byte) 0x27, (byte) 0x75, (byte) 0x52, (byte) 0x76,
                (byte) 0x12, (byte) 0xc0, (byte) 0xb9, (byte) 0x14, (byte) 0x85, (byte) 0xb7, (byte) 0xe1,
                (byte) 0x70, (byte) 0x47, (byte) 0x85, (byte) 0xa0, (byte) 0x86, (byte) 0x77, (byte) 0x05,
                (byte) 0x0b, (byte) 0x46, (byte) 0xc2, (byte) 0x10, (byte) 0x40, (byte) 0xc4, (byte) 0xb5,
                (byte) 0xe7, (byte) 0xb5, (byte) 0x00, (byte) 0x17, (byte) 0xb5, (byte) 0x75, (byte) 0x76,
                (byte) 0x87, (byte) 0xd5, (byte) 0x00, (byte) 0x16, (byte) 0xb2, (byte) 0x60, (byte) 0x0e,
                (byte) 0xf4, (byte) 0x65, (byte) 0x17, (byte) 0x44, (byte) 0xd0, (byte) 0x27, (byte) 0xe5,
                (byte) 0x26, (byte) 0xf5, (byte) 0x75};
        // Decoded once per class load; every later read of constants depends on this string being
        // at least as long as four chars times the highest index used.
        lookupTable = decodeString(data);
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

    public final String describe() {
        String result;
        // Kind 0 shares the first group with seven kind codes from constants; each group differs
        // only in which constant is subtracted to get the range start.
        if (def.kind == 0 || def.kind == constants[3] || def.kind == constants[4] || def.kind == constants[5]
                || def.kind == constants[6] || def.kind == constants[7] || def.kind == constants[8]
                || def.kind == constants[9]) {
            // Range start is number - constants[27] + constants[3]; e.g. with number 50 the output
            // reads "name (start-50)", where start is 50 minus constants[27] plus constants[3].
            final int relative = number - constants[27] + constants[3];
            result = GameUtil.replaceAll(def.name, "#", String.valueOf(number)) + " (" + relative + "-" + number + ")";
        } else if (def.kind == constants[10] || def.kind == constants[11] || def.kind == constants[12]
                || def.kind == constants[0] || def.kind == constants[13]) {
            // Same formula as the first group, but constants[2] is subtracted instead.
            final int relative = number - constants[2] + constants[3];
            result = GameUtil.replaceAll(def.name, "#", String.valueOf(number)) + " (" + relative + "-" + number + ")";
        } else if (def.kind == constants[14] || def.kind == constants[15] || def.kind == constants[16]
                || def.kind == constants[17] || def.kind == constants[2] || def.kind == constants[18]
                || def.kind == constants[19] || def.kind == constants[20] || def.kind == constants[21]
                || def.kind == constants[22] || def.kind == constants[23] || def.kind == constants[24]
                || def.kind == constants[25]) {
            // Here constants[17] is subtracted; it also appears as one of this group's own kind
            // codes.
            final int relative = number - constants[17] + constants[3];
            result = GameUtil.replaceAll(def.name, "#", String.valueOf(number)) + " (" + relative + "-" + number + ")";
        } else if (def.kind == constants[26]) {
            // Single-kind group whose range start subtracts constants[15].
            final int relative = number - constants[15] + constants[3];
            result = GameUtil.replaceAll(def.name, "#", String.valueOf(number)) + " (" + relative + "-" + number + ")";
        } else {
            // This fallback matches toLabel exactly, so kinds outside every group get no range
            // suffix.
            if (def.index == constants[0]) {
                final String label = formatLevel(number);
                result = GameUtil.replaceAll(def.name, "#", label);
            } else {
                result = GameUtil.replaceAll(def.name, "#", String.valueOf(number));
            }
        }
        return result;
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

    public final String toLabel() {
        // Only the entry whose def.index equals constants[0] is shown as a formatted level; every
        // other entry gets the plain decimal number.
        if (def.index == constants[0]) {
            final String label = formatLevel(number);
            return GameUtil.replaceAll(def.name, "#", label);
        }
        return GameUtil.replaceAll(def.name, "#", String.valueOf(number));
    }

    /**
     * Writing level as q * constants[1] + r: if r is 0 the result is just q; if level is divisible
     * by constants[2] it is "q." followed by r / constants[2]; otherwise the remainder level %
     * constants[2] is appended as well. For example, level 0 yields "0" because 0 is divisible by
     * any nonzero divisor.
     */
    private static String formatLevel(final int level) {
        if (level % constants[1] == 0) {
            return String.valueOf(level / constants[1]);
        }
        if (level % constants[2] == 0) {
            return (level / constants[1]) + "."
                    + ((level % constants[1]) / constants[2]);
        }
        return (level / constants[1]) + "."
                + ((level % constants[1]) / constants[2])
                + (level % constants[2]);
    }
}
