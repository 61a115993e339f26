/*
 * Loads level records from a packet into shared static maps, each keyed by the decimal string of a
 * short key. The static initializer first packs a decoded string into a number table. Every loop
 * start, loop bound and default field value in the class comes from that table, so the table must
 * exist before any constructor or loadRecords call runs. loadRecords reads its sections strictly
 * in stream order: three groups sharing one count, a priority-only group, three more groups
 * sharing a second count, and an array group.
 */
package unnamed;

/**
 * An instance is either a top-level record, which uses priority and children, or a child record,
 * which uses groupId and subIndex.
 */
public final class LevelData
{
    public int groupId;
    public int subIndex;
    public int priority;
    /**
     * Child records keyed by the decimal string of each child's short key; each instance gets its
     * own new map.
     */
    public ObjectMap children;
    public static ObjectMap firstGroup;
    public static ObjectMap secondGroup;
    public static ObjectMap thirdGroup;
    public static ObjectMap fourthGroup;
    public static ObjectMap fifthGroup;
    public static ObjectMap sixthGroup;
    /**
     * loadRecords does not clear this map, so a later load does not remove entries read by an
     * earlier one.
     */
    private static ObjectMap singleGroup;
    /**
     * Values here are int[][] arrays rather than LevelData.
     */
    public static ObjectMap arrayGroup;
    private static String encodedString;
    // Never assigned; only read by checks that compare it with itself and are always false.
    private static int opaqueFlag;
    private static int[] numberTable;
    
    /**
     * groupId and subIndex default to the first table entry, which is why the table has to be
     * built in the static initializer before any instance is made.
     */
    public LevelData() {
        this.children = new ObjectMap();
        this.groupId = LevelData.numberTable[0];
        this.subIndex = LevelData.numberTable[0];
    }
    
    // Decodes the payload with the key; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeString(final byte[] encoded) {
        if (LevelData.opaqueFlag != LevelData.opaqueFlag) {
            final int flag = LevelData.opaqueFlag;
        }
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        // 16-byte decoding key (placeholder)
        final byte[] key = new byte[16];
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with i*13 cut to a byte and with the key byte at (i*7+3) mod 16,
            // then the key byte at i mod 16 is subtracted, wrapped to 8 bits; for i = 2 that is
            // XOR with 26 and key[1], minus key[2].
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash: times 31 plus each byte, cut to 16 bits; decoded bytes 1 and 2 give 1,
            // then 31 + 2 = 33.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // The stored checksum is big-endian, so trailing bytes 0x00 and 0x21 stand for 33 and
        // would match the example above.
        if (checksum != ((encoded[length] & 0xFF) << 8 | (encoded[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initEncodedString() {
        if (LevelData.opaqueFlag != LevelData.opaqueFlag) {
            final int flag = LevelData.opaqueFlag;
        }
        LevelData.encodedString = decodeString(new byte[] {});
    }
    
    // Packs every four chars of the decoded string into one int.
    private static void initNumberTable() {
        if (LevelData.opaqueFlag != LevelData.opaqueFlag) {
            final int flag = LevelData.opaqueFlag;
        }
        final String encodedString = LevelData.encodedString;
        // Integer division drops any trailing one to three chars; a 10-char string gives two ints.
        LevelData.numberTable = new int[encodedString.length() / 4];
        for (int i = 0; i < LevelData.numberTable.length; ++i) {
            // The first char of each group lands in the top byte; chars above 0xFF are ORed
            // unmasked and spill into the neighbouring byte positions.
            LevelData.numberTable[i] = (encodedString.charAt(i * 4) << 24 | encodedString.charAt(i * 4 + 1) << 16 | encodedString.charAt(i * 4 + 2) << 8 | encodedString.charAt(i * 4 + 3));
        }
    }
    
    static {
        // initNumberTable reads encodedString, so the decode has to run first.
        initEncodedString();
        initNumberTable();
        LevelData.firstGroup = new ObjectMap();
        LevelData.secondGroup = new ObjectMap();
        LevelData.thirdGroup = new ObjectMap();
        LevelData.fourthGroup = new ObjectMap();
        LevelData.fifthGroup = new ObjectMap();
        LevelData.sixthGroup = new ObjectMap();
        LevelData.singleGroup = new ObjectMap();
        LevelData.arrayGroup = new ObjectMap();
    }
    
    // Reads all record groups from the packet; any read error stops loading silently.
    public static void loadRecords(final Packet packet) {
        // If an exception is thrown partway, the groups read before it stay filled and the later
        // ones stay empty after the clears below.
        try {
            LevelData.thirdGroup.map.clear();
            LevelData.firstGroup.map.clear();
            LevelData.secondGroup.map.clear();
            LevelData.sixthGroup.map.clear();
            LevelData.fourthGroup.map.clear();
            LevelData.fifthGroup.map.clear();
            LevelData.arrayGroup.map.clear();
            // One unsigned-byte count, 0 to 255, governs all three of the following groups, so the
            // stream holds that many records for each.
            final int groupSize = packet.getDataInput().readUnsignedByte();
            for (int i = LevelData.numberTable[0]; i < groupSize; ++i) {
                // A record is a signed length byte, a short key, a short priority, then child
                // entries of three shorts; a length above 127 reads as negative, so the child loop
                // does not run.
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                // The counter steps by 3, once per child of three shorts; a start of s and a bound
                // of s + 7 visits s, s + 3 and s + 6, reading three children.
                for (int j = LevelData.numberTable[0]; j < length - LevelData.numberTable[1]; j += 3) {
                    final short childKey = packet.getDataInput().readShort();
                    final LevelData child = new LevelData();
                    child.groupId = packet.getDataInput().readShort();
                    child.subIndex = packet.getDataInput().readShort();
                    record.children.put(String.valueOf(childKey), child);
                }
                LevelData.firstGroup.put(String.valueOf(key), record);
            }
            // Same record layout as the first group, read straight after it.
            for (int i = LevelData.numberTable[0]; i < groupSize; ++i) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                for (int j = LevelData.numberTable[0]; j < length - LevelData.numberTable[1]; j += 3) {
                    final short childKey = packet.getDataInput().readShort();
                    final LevelData child = new LevelData();
                    child.groupId = packet.getDataInput().readShort();
                    child.subIndex = packet.getDataInput().readShort();
                    record.children.put(String.valueOf(childKey), child);
                }
                LevelData.secondGroup.put(String.valueOf(key), record);
            }
            for (int i = LevelData.numberTable[0]; i < groupSize; ++i) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                for (int j = LevelData.numberTable[0]; j < length - LevelData.numberTable[1]; j += 3) {
                    final short childKey = packet.getDataInput().readShort();
                    final LevelData child = new LevelData();
                    child.groupId = packet.getDataInput().readShort();
                    child.subIndex = packet.getDataInput().readShort();
                    record.children.put(String.valueOf(childKey), child);
                }
                LevelData.thirdGroup.put(String.valueOf(key), record);
            }
            // Entries here are just a short key and a short priority, with no length byte; the
            // counter advances by two per entry, so a range six wide reads three entries.
            final int singleCount = packet.getDataInput().readUnsignedByte();
            for (int i = LevelData.numberTable[0]; i < singleCount; i += 2) {
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                LevelData.singleGroup.put(String.valueOf(key), record);
            }
            // A second unsigned-byte count serves the fourth, fifth and sixth groups, which use
            // the first group's record layout.
            final int secondGroupSize = packet.getDataInput().readUnsignedByte();
            for (int i = LevelData.numberTable[0]; i < secondGroupSize; ++i) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                for (int j = LevelData.numberTable[0]; j < length - LevelData.numberTable[1]; j += 3) {
                    final short childKey = packet.getDataInput().readShort();
                    final LevelData child = new LevelData();
                    child.groupId = packet.getDataInput().readShort();
                    child.subIndex = packet.getDataInput().readShort();
                    record.children.put(String.valueOf(childKey), child);
                }
                LevelData.fourthGroup.put(String.valueOf(key), record);
            }
            for (int i = LevelData.numberTable[0]; i < secondGroupSize; ++i) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                for (int j = LevelData.numberTable[0]; j < length - LevelData.numberTable[1]; j += 3) {
                    final short childKey = packet.getDataInput().readShort();
                    final LevelData child = new LevelData();
                    child.groupId = packet.getDataInput().readShort();
                    child.subIndex = packet.getDataInput().readShort();
                    record.children.put(String.valueOf(childKey), child);
                }
                LevelData.fifthGroup.put(String.valueOf(key), record);
            }
            for (int i = LevelData.numberTable[0]; i < secondGroupSize; ++i) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                for (int j = LevelData.numberTable[0]; j < length - LevelData.numberTable[1]; j += 3) {
                    final short childKey = packet.getDataInput().readShort();
                    final LevelData child = new LevelData();
                    child.groupId = packet.getDataInput().readShort();
                    child.subIndex = packet.getDataInput().readShort();
                    record.children.put(String.valueOf(childKey), child);
                }
                LevelData.sixthGroup.put(String.valueOf(key), record);
            }
            // Signed byte, so a value above 127 reads as negative and no array entries are loaded.
            final byte arrayCount = packet.getDataInput().readByte();
            for (int i = LevelData.numberTable[0]; i < arrayCount; ++i) {
                final short key = packet.getDataInput().readShort();
                // Each entry holds a table-given number of lists, each a signed length byte
                // followed by that many shorts; a negative length throws and ends the load through
                // the catch.
                final int[][] lists = new int[LevelData.numberTable[2]][];
                for (int j = LevelData.numberTable[0]; j < LevelData.numberTable[2]; ++j) {
                    lists[j] = new int[packet.getDataInput().readByte()];
                    for (int k = LevelData.numberTable[0]; k < lists[j].length; ++k) {
                        lists[j][k] = packet.getDataInput().readShort();
                    }
                }
                LevelData.arrayGroup.put(String.valueOf(key), lists);
            }
        }
        catch (Exception ex) {}
    }
}
