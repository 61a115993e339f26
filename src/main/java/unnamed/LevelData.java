package unnamed;

public final class LevelData
{
    public int groupId;
    public int subIndex;
    public int priority;
    public ObjectMap children;
    public static ObjectMap firstGroup;
    public static ObjectMap secondGroup;
    public static ObjectMap thirdGroup;
    public static ObjectMap fourthGroup;
    public static ObjectMap fifthGroup;
    public static ObjectMap sixthGroup;
    private static ObjectMap singleGroup;
    public static ObjectMap arrayGroup;
    private static String encodedString;
    // Never assigned; only read by checks that compare it with itself and are always false.
    private static int opaqueFlag;
    private static int[] numberTable;
    
    public LevelData() {
        this.children = new ObjectMap();
        this.groupId = LevelData.numberTable[0];
        this.subIndex = LevelData.numberTable[0];
    }
    
    // Decodes the payload with the key; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeString(final byte[] array) {
        if (LevelData.opaqueFlag != LevelData.opaqueFlag) {
            final int flag = LevelData.opaqueFlag;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        // 16-byte decoding key (placeholder)
        final byte[] array3 = new byte[16];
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
        LevelData.numberTable = new int[encodedString.length() / 4];
        for (int i = 0; i < LevelData.numberTable.length; ++i) {
            LevelData.numberTable[i] = (encodedString.charAt(i * 4) << 24 | encodedString.charAt(i * 4 + 1) << 16 | encodedString.charAt(i * 4 + 2) << 8 | encodedString.charAt(i * 4 + 3));
        }
    }
    
    static {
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
        try {
            LevelData.thirdGroup.map.clear();
            LevelData.firstGroup.map.clear();
            LevelData.secondGroup.map.clear();
            LevelData.sixthGroup.map.clear();
            LevelData.fourthGroup.map.clear();
            LevelData.fifthGroup.map.clear();
            LevelData.arrayGroup.map.clear();
            final int unsignedByte = packet.getDataInput().readUnsignedByte();
            for (int i = LevelData.numberTable[0]; i < unsignedByte; ++i) {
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
                LevelData.firstGroup.put(String.valueOf(key), record);
            }
            for (int k = LevelData.numberTable[0]; k < unsignedByte; ++k) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                for (int l = LevelData.numberTable[0]; l < length - LevelData.numberTable[1]; l += 3) {
                    final short childKey = packet.getDataInput().readShort();
                    final LevelData child = new LevelData();
                    child.groupId = packet.getDataInput().readShort();
                    child.subIndex = packet.getDataInput().readShort();
                    record.children.put(String.valueOf(childKey), child);
                }
                LevelData.secondGroup.put(String.valueOf(key), record);
            }
            for (int n = LevelData.numberTable[0]; n < unsignedByte; ++n) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                for (int n2 = LevelData.numberTable[0]; n2 < length - LevelData.numberTable[1]; n2 += 3) {
                    final short childKey = packet.getDataInput().readShort();
                    final LevelData child = new LevelData();
                    child.groupId = packet.getDataInput().readShort();
                    child.subIndex = packet.getDataInput().readShort();
                    record.children.put(String.valueOf(childKey), child);
                }
                LevelData.thirdGroup.put(String.valueOf(key), record);
            }
            final int unsignedByte2 = packet.getDataInput().readUnsignedByte();
            for (int n3 = LevelData.numberTable[0]; n3 < unsignedByte2; n3 += 2) {
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                LevelData.singleGroup.put(String.valueOf(key), record);
            }
            final int unsignedByte3 = packet.getDataInput().readUnsignedByte();
            for (int n4 = LevelData.numberTable[0]; n4 < unsignedByte3; ++n4) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                for (int n5 = LevelData.numberTable[0]; n5 < length - LevelData.numberTable[1]; n5 += 3) {
                    final short childKey = packet.getDataInput().readShort();
                    final LevelData child = new LevelData();
                    child.groupId = packet.getDataInput().readShort();
                    child.subIndex = packet.getDataInput().readShort();
                    record.children.put(String.valueOf(childKey), child);
                }
                LevelData.fourthGroup.put(String.valueOf(key), record);
            }
            for (int n6 = LevelData.numberTable[0]; n6 < unsignedByte3; ++n6) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                for (int n7 = LevelData.numberTable[0]; n7 < length - LevelData.numberTable[1]; n7 += 3) {
                    final short childKey = packet.getDataInput().readShort();
                    final LevelData child = new LevelData();
                    child.groupId = packet.getDataInput().readShort();
                    child.subIndex = packet.getDataInput().readShort();
                    record.children.put(String.valueOf(childKey), child);
                }
                LevelData.fifthGroup.put(String.valueOf(key), record);
            }
            for (int n8 = LevelData.numberTable[0]; n8 < unsignedByte3; ++n8) {
                final byte length = packet.getDataInput().readByte();
                final short key = packet.getDataInput().readShort();
                final LevelData record = new LevelData();
                record.priority = packet.getDataInput().readShort();
                for (int n9 = LevelData.numberTable[0]; n9 < length - LevelData.numberTable[1]; n9 += 3) {
                    final short childKey = packet.getDataInput().readShort();
                    final LevelData child = new LevelData();
                    child.groupId = packet.getDataInput().readShort();
                    child.subIndex = packet.getDataInput().readShort();
                    record.children.put(String.valueOf(childKey), child);
                }
                LevelData.sixthGroup.put(String.valueOf(key), record);
            }
            final byte arrayCount = packet.getDataInput().readByte();
            for (int n10 = LevelData.numberTable[0]; n10 < arrayCount; ++n10) {
                final short key = packet.getDataInput().readShort();
                final int[][] array = new int[LevelData.numberTable[2]][];
                for (int n11 = LevelData.numberTable[0]; n11 < LevelData.numberTable[2]; ++n11) {
                    array[n11] = new int[packet.getDataInput().readByte()];
                    for (int n12 = LevelData.numberTable[0]; n12 < array[n11].length; ++n12) {
                        array[n11][n12] = packet.getDataInput().readShort();
                    }
                }
                LevelData.arrayGroup.put(String.valueOf(key), array);
            }
        }
        catch (Exception ex) {}
    }
}
