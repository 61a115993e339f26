/*
 * Entries live in one static vector that the static block fills from a single record, and every
 * change rewrites the whole record through save. The record holds an int count followed by that
 * many UTF strings. addEntry drops any entry for the name before appending, listEntries gives
 * numbered names for display, and getValue parses the number after the colon.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// Keeps a list of name:value entries persisted in the record store.
public class PersistentList {

    private static SynchronizedVector entries = new SynchronizedVector();

    static {
        // Tables are built first because the record read needs storageKey and the first table
        // entry.
        initStrings();
        buildIntTable();
        entries.removeAllElements();
        try {
            byte[] data;
            // No record leaves the list empty; a read failure is printed and keeps the entries
            // read so far.
            if ((data = RecordStoreUtil.readRecord(PersistentList.storageKey)) != null) {
                ByteArrayInputStream bas = new ByteArrayInputStream(data);
                DataInputStream dis;
                int size = (dis = new DataInputStream(bas)).readInt();

                for (int i = PersistentList.intTable[0]; i < size; i++) {
                    entries.addElement(dis.readUTF());
                }

                dis.close();
                bas.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeEntry(String name) {
        for (int i = intTable[0]; i < entries.size(); i++) {
            String s;
            // Matches "name:" as a prefix or the exact name: for "ab", "ab:5" matches but "abc:5"
            // does not; only the first match is removed and saved.
            if ((s = (String) entries.elementAt(i)).startsWith(name + ":") || s.equals(name)) {
                entries.removeElementAt(i);
                save();
                return;
            }
        }

    }

    private static void save() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // Same layout the static block reads: count, then one UTF string per entry.
            dos.writeInt(entries.size());
            for (int i = intTable[0]; i < entries.size(); i++) {
                dos.writeUTF((String) entries.elementAt(i));
            }

            dos.flush();
            baos.flush();
            RecordStoreUtil.writeRecord(storageKey, baos.toByteArray());
        } catch (Exception e) {
            // A failure is only printed; the in-memory list keeps the change either way.
            e.printStackTrace();
        }
    }

    public static void clearAll() {
        entries.removeAllElements();
        save();
    }

    public static void addEntry(String name, int value) {
        // removeEntry saves and the append saves again, so the record is written twice per add.
        removeEntry(name);
        entries.addElement(name + ":" + value);
        save();
    }

    public static SynchronizedVector listEntries() {
        SynchronizedVector out = new SynchronizedVector();

        for (int i = intTable[0]; i < entries.size(); i++) {
            String s = (String) entries.elementAt(i);
            int col;
            if ((col = s.indexOf(":")) >= 0) {
                // Shows only the part before the first colon; an entry without one is shown whole.
                s = s.substring(intTable[0], col);
            }

            // The index and table entry are added as ints before the string joins, giving "1.
            // name" if that entry is 1.
            out.addElement(i + intTable[1] + ". " + s);
        }

        return out;
    }

    public static int getValue(String name) {
        for (int i = intTable[0]; i < entries.size(); i++) {
            String s;
            int col;
            // The colon must not be the last char, so "hp:" is passed over and the search goes on;
            // "hp:12" yields 12.
            if ((s = (String) entries.elementAt(i)).startsWith(name + ":") && (col = s.indexOf(":")) >= 0
                    && col < s.length() - intTable[1]) {
                try {
                    return Integer.parseInt(s.substring(col + intTable[1]));
                } catch (Exception e) {
                    // A non-numeric value and a missing name both give the third table entry.
                    return intTable[2];
                }
            }
        }

        return intTable[2];
    }

    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len+1] & 0xFF);
        if (chk != expected) return "";
        try { return new String(decoded, 0, len, "UTF-8"); } catch (Exception ignored) { return ""; }
    }

    private static void initStrings() {
        storageKey = decodeString(new byte[]{
        });
        tableSource = decodeString(new byte[]{
        });
    }

    private static String storageKey;
    private static String tableSource;

    private static void buildIntTable() {
        String encoded = tableSource;
        intTable = new int[encoded.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            // Each int packs four chars, high char first; chars past a multiple of four are
            // dropped.
            intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    private static int[] intTable;
}
