/*
 * Uses MIDP record stores as named slots that each hold one value, as bytes, a single byte or a
 * string. writeRecord and readRecord open the store named by the caller, write or read one record,
 * and close it in finally. The byte and string helpers are built on these two. The static
 * initializer decodes a charset name, thirteen store names and an int table, and deleteAllStores
 * removes those thirteen stores. Failures are swallowed or printed, so callers see only null, a
 * default value or no effect.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil
{
    private static int[] intConstants;
    private static String cacheStoreName12;
    private static String cacheStoreName3;
    private static String charsetName;
    private static String encodedConstants;
    private static String cacheStoreName1;
    private static String cacheStoreName4;
    private static String cacheStoreName2;
    private static String cacheStoreName13;
    private static String cacheStoreName11;
    private static String cacheStoreName10;
    private static String cacheStoreName9;
    private static String cacheStoreName8;
    private static String cacheStoreName7;
    private static String cacheStoreName6;
    private static String cacheStoreName5;
    private static int sentinel;

    // Decodes an encrypted string; the last two bytes hold a checksum of the plain text
    private static String decodeString(final byte[] enc) {
        byte sentinel = (byte)RecordStoreUtil.sentinel;
        if (sentinel != sentinel) {
            sentinel = (byte)RecordStoreUtil.sentinel;
        }
        // Same decoding and 16-bit check as the other classes: a checksum mismatch or a UTF-8
        // failure gives an empty string.
        final int len = enc.length - 2;
        final byte[] dec = new byte[len];
        final byte[] keyTable = {};
        int x;
        int sum;
        int i = 0;
        int j;
        while (i < len) {
            x = (enc[i] & 0xFF);
            x ^= 13 * i & 0xFF;
            x ^= (keyTable[7 * i + 3 & 0xF] & 0xFF);
            x -= (keyTable[i & 0xF] & 0xFF);
            dec[i] = (byte)(x & 0xFF);
            ++i;
        }
        sum = 0;
        j = 0;
        while (j < len) {
            // For example, decoded bytes 1 then 2 give the check value 33.
            sum = (sum * 31 + (dec[j] & 0xFF)) & 0xFFFF;
            ++j;
        }
        if (sum != ((enc[len] & 0xFF) << 8 | (enc[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    static {
        // String decoding must come first because initIntConstants unpacks encodedConstants.
        initStringConstants();
        initIntConstants();
    }

    private static void initStringConstants() {
        byte sentinel = (byte)RecordStoreUtil.sentinel;
        if (sentinel != sentinel) {
            sentinel = (byte)RecordStoreUtil.sentinel;
        }
        RecordStoreUtil.charsetName = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName10 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName7 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName5 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName13 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName11 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName9 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName6 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName2 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName4 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName12 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName1 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName8 = decodeString(new byte[] {});
        RecordStoreUtil.cacheStoreName3 = decodeString(new byte[] {});
        RecordStoreUtil.encodedConstants = decodeString(new byte[] {});
    }

    private static void initIntConstants() {
        if (RecordStoreUtil.sentinel != RecordStoreUtil.sentinel) {
            final byte b = (byte)RecordStoreUtil.sentinel;
        }
        // Every four chars of the decoded string pack one int
        final String packed = RecordStoreUtil.encodedConstants;
        // Leftover chars past a multiple of four are ignored; each group of four chars is shifted
        // into one int.
        final int n = packed.length() / 4;
        RecordStoreUtil.intConstants = new int[n];
        for (int i = 0; i < n; i++) {
            RecordStoreUtil.intConstants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }

    /**
     * When the store already has records, record id intConstants[0] is overwritten; otherwise a
     * first record is added, so each store holds one value. The create flag passed to
     * openRecordStore is intConstants[0] != 0.
     */
    public static void writeRecord(final String name, final byte[] data) {
        RecordStore rs = null;
        try {
            // String.valueOf turns a null name into the text "null" before the empty prefix is
            // added.
            rs = RecordStore.openRecordStore("".concat(String.valueOf(name)), RecordStoreUtil.intConstants[0] != 0);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(RecordStoreUtil.intConstants[0], data, RecordStoreUtil.intConstants[1], data.length);
            }
            else {
                rs.addRecord(data, RecordStoreUtil.intConstants[1], data.length);
            }
        }
        catch (Exception ex) {}
        finally {
            // When the open failed, rs is null, and the exception from closing it is caught here.
            try { rs.closeRecordStore(); } catch (Exception ex) {}
        }
    }

    public static byte[] readRecord(final String name) {
        RecordStore rs = null;
        try {
            // The create flag comes from intConstants[1], not intConstants[0] as in writeRecord; a
            // missing store or record throws and the method returns null.
            rs = RecordStore.openRecordStore("".concat(String.valueOf(name)), RecordStoreUtil.intConstants[1] != 0);
            return rs.getRecord(RecordStoreUtil.intConstants[0]);
        }
        catch (Exception ex) {}
        finally {
            try { rs.closeRecordStore(); } catch (Exception ex) {}
        }
        // Reached only after an exception; a successful return inside try still runs the close in
        // finally first.
        return null;
    }

    /**
     * Builds an array of length intConstants[0] holding the value, cast to byte, at index
     * intConstants[1]. Values outside -128..127 wrap, so 300 is stored as 44.
     */
    public static void writeByte(final String name, final int value) {
        try {
            final byte[] data = new byte[RecordStoreUtil.intConstants[0]];
            data[RecordStoreUtil.intConstants[1]] = (byte)value;
            writeRecord(name, data);
        }
        catch (Exception ex) {}
    }

    /**
     * Returns intConstants[2] when no record can be read; the stored byte is sign-extended, so a
     * stored 200 reads back as -56.
     */
    public static int readByte(final String name) {
        final byte[] data = readRecord(name);
        if (data == null) {
            return RecordStoreUtil.intConstants[2];
        }
        return data[RecordStoreUtil.intConstants[1]];
    }

    /**
     * Same single-record write as writeRecord, but failures to open or write are printed instead
     * of dropped.
     */
    public static void writeRecordLogged(final String name, final byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("".concat(String.valueOf(name)), RecordStoreUtil.intConstants[0] != 0);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(RecordStoreUtil.intConstants[0], data, RecordStoreUtil.intConstants[1], data.length);
            }
            else {
                rs.addRecord(data, RecordStoreUtil.intConstants[1], data.length);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try { rs.closeRecordStore(); } catch (Exception ex) {}
        }
    }

    /**
     * Encodes with the decoded charsetName; an unsupported charset or a null value is printed and
     * nothing is written.
     */
    public static void writeString(final String name, final String value) {
        try {
            writeRecord(name, value.getBytes(RecordStoreUtil.charsetName));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null means no readable record; when the named charset fails, the platform default charset
     * decodes the bytes.
     */
    public static String readString(final String name) {
        final byte[] data = readRecord(name);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, RecordStoreUtil.charsetName);
        }
        catch (Exception e) {
            return new String(data);
        }
    }

    /**
     * deleteRecordStore throws for a missing or still-open store, and ignoring that lets
     * deleteAllStores carry on.
     */
    private static void deleteStore(final String name) {
        try {
            RecordStore.deleteRecordStore("".concat(String.valueOf(name)));
        }
        catch (Exception ex) {}
    }

    /**
     * Each store is deleted separately, so a failure on one does not stop the rest; charsetName is
     * not a store and is not deleted.
     */
    public static void deleteAllStores() {
        deleteStore(RecordStoreUtil.cacheStoreName10);
        deleteStore(RecordStoreUtil.cacheStoreName7);
        deleteStore(RecordStoreUtil.cacheStoreName5);
        deleteStore(RecordStoreUtil.cacheStoreName13);
        deleteStore(RecordStoreUtil.cacheStoreName11);
        deleteStore(RecordStoreUtil.cacheStoreName9);
        deleteStore(RecordStoreUtil.cacheStoreName6);
        deleteStore(RecordStoreUtil.cacheStoreName2);
        deleteStore(RecordStoreUtil.cacheStoreName4);
        deleteStore(RecordStoreUtil.cacheStoreName12);
        deleteStore(RecordStoreUtil.cacheStoreName1);
        deleteStore(RecordStoreUtil.cacheStoreName8);
        deleteStore(RecordStoreUtil.cacheStoreName3);
    }
}
