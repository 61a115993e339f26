/*
 * Keeps a user-editable list of strings in an RMS record store and shows it either as a List
 * screen or, when empty, as a prompt Form. The static initializer must run in order: initStrings
 * decodes every text (including numberTable), initArgs turns numberTable into the args table, and
 * only then is the singleton built, because its constructor reads the store and creates commands
 * from args. Items live in the shared static listItems Vector, which containsItem also reads.
 * commandAction routes each command: save rewrites the store and returns to GameCanvas; add opens
 * an input form whose OK or back leads to showItems again; delete removes the selected entry.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import nso.GameMidlet;

public final class RecordListScreen implements CommandListener {
    private static int opaqueFlag;
    private static RecordListScreen instance;

    private static String saveText;
    private static String addText;
    private static String deleteText;
    private static String backText;
    private static String titleText;
    private static String promptText;
    private static String iconPath;
    private static String recordStoreName;
    private static String savedMessage;
    private static String addTitle;
    private static String labelText;
    private static String defaultValue;
    private static String charset;
    private static String numberTable;

    private static int[] args;
    /**
     * Shared by every instance and by containsItem; the save command serialises this Vector, and
     * loadItems fills it once per constructed instance.
     */
    private static Vector listItems;

    private List listScreen;
    private Form emptyForm;
    private Form inputForm;
    private Image icon;

    private Command deleteCommand;
    private Command okCommand;
    private Command cancelCommand;
    private Command saveCommand;
    private Command addCommand;

    private TextField input;

    static {
        initStrings();
        initArgs();
        listItems = new Vector();
        instance = new RecordListScreen();
    }

    public RecordListScreen() {
        loadItems();
        saveCommand = new Command(saveText, args[0], args[1]);
        addCommand = new Command(addText, args[1], args[1]);
        deleteCommand = new Command(deleteText, args[1], args[2]);
        okCommand = new Command("", args[3], args[1]);
        cancelCommand = new Command(backText, args[0], args[1]);
    }

    public static boolean containsItem(String text) {
        // The argument is normalized by DefaultHandler.normalizeName, but the stored entries are
        // compared as they are, using Vector.contains and equals.
        return listItems.contains(DefaultHandler.normalizeName(text));
    }

    /**
     * A new List or Form is built on each call, so items added or deleted since the last call show
     * up without patching the old screen.
     */
    public final void showItems() {
        if (listItems.size() <= 0) {
            emptyForm = new Form(titleText);
            emptyForm.append(promptText);
            emptyForm.addCommand(saveCommand);
            emptyForm.addCommand(addCommand);
            emptyForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(emptyForm);
        } else {
            try {
                // If the image fails to load, the exception is swallowed and icon keeps its
                // earlier value, so rows may be appended without an image.
                icon = Image.createImage(iconPath);
            } catch (Exception e) {
                ;
            }

            listScreen = new List(titleText, args[4]);

            int index;
            String item;
            for (index = args[5]; index < listItems.size(); ++index) {
                item = (String) listItems.elementAt(index);
                listScreen.append(item, icon);
            }

            listScreen.addCommand(saveCommand);
            listScreen.addCommand(addCommand);
            listScreen.addCommand(deleteCommand);
            listScreen.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listScreen);
        }

    }

    /**
     * Opens the store by name, reads the record at args[1] and decodes it with charset; any
     * failure, such as a missing store or record, yields fallback. The finally block always
     * attempts to close, and a failed close is ignored.
     */
    private static String readRecord(int recordId, String fallback) {
        RecordStore store = null;
        try {
            byte[] data = (store = RecordStore.openRecordStore(recordStoreName, args[1] != 0))
                    .getRecord(args[1]);
            return new String(data, charset);
        } catch (Exception e) {
            return fallback;
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
                ;
            }
        }
    }

    static String title() {
        return titleText;
    }

    public static RecordListScreen getInstance() {
        if (instance == null) {
            instance = new RecordListScreen();
        }

        return instance;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            // The store is deleted first so that writeRecord finds it empty and recreates the
            // records before setting the one it writes.
            deleteStore(recordStoreName);
            boolean saved;
            if (listItems.size() <= 0) {
                saved = writeRecord(args[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();

                for (int index = args[5]; index < listItems.size(); ++index) {
                    String item = (String) listItems.elementAt(index);
                    // Every item, including the last, is followed by a newline; loadItems splits
                    // on that separator again.
                    buffer.append(item + "\n");
                }

                saved = writeRecord(args[1], buffer.toString());
            }

            // The display goes back to GameCanvas whether or not the write worked; the saved
            // message is queued only on success.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            if (!saved) {
                return;
            }
            Notifier.enqueueText(savedMessage);
        }

        if (command == addCommand) {
            inputForm = new Form(addTitle);
            // The field starts with no text; args[6] is its maximum size and args[5] its
            // constraints.
            inputForm.append(input = new TextField(labelText, null, args[6], args[5]));
            inputForm.addCommand(okCommand);
            inputForm.addCommand(cancelCommand);
            inputForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(inputForm);
        }

        // Delete is only added to listScreen, so listScreen exists whenever this branch runs.
        if (command == deleteCommand) {
            int selected = listScreen.getSelectedIndex();
            // getSelectedIndex is negative when nothing is selected, for example on an empty list.
            if (selected < 0) {
                return;
            }
            String selectedText = listScreen.getString(selected);
            listScreen.delete(selected);

            // Only the first equal entry is removed, so duplicate items disappear one per delete.
            for (int index = args[5]; index < listItems.size(); ++index) {
                if (selectedText.equals(listItems.elementAt(index))) {
                    listItems.removeElementAt(index);
                    break;
                }
            }
        }

        if (command == cancelCommand) {
            showItems();
        }

        if (command == okCommand) {
            String entered;
            // Empty input is dropped; other text is appended unchanged, so duplicates can be
            // stored.
            if (!(entered = input.getString()).equals("")) {
                listItems.addElement(entered);
            }

            showItems();
        }

    }

    // Builds the int table from four chars per value, high byte first.
    private static void initArgs() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }

        String table = numberTable;
        args = new int[table.length() / 4];

        // Each value combines four chars, shifted 24, 16, 8 and 0 bits; for example chars 0, 0, 1,
        // 2 give (1 << 8) | 2 = 258.
        for (int index = 0; index < args.length; ++index) {
            args[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16
                    | table.charAt(index * 4 + 2) << 8
                    | table.charAt(index * 4 + 3);
        }

    }

    // Splits the stored line-break-separated text into list items (lists saved with "-" still read).
    private static void loadItems() {
        String stored;
        // Nothing is loaded when the read result equals defaultValue, which is also what
        // readRecord returns on failure.
        if (!(stored = readRecord(args[1], defaultValue)).equals(defaultValue)) {
            String separator = stored.endsWith("-") ? "-" : "\n";
            Vector parts = new Vector();
            // A separator is appended when the text lacks a trailing one, so the last item is cut
            // out like the rest: "a\nb" becomes "a\nb\n", which yields "a" and "b".
            if (!stored.endsWith(separator)) {
                stored = stored + separator;
            }

            int start = args[5];

            // Each pass takes the substring from start up to the next separator, then moves start
            // past it; the loop ends when the search result equals args[7].
            for (int end = stored.indexOf(separator); end != args[7]; end = stored.indexOf(separator, start)) {
                parts.addElement(stored.substring(start, end));
                start = end + separator.length();
            }

            String[] partArray = new String[parts.size()];
            parts.copyInto(partArray);

            for (int index = args[5]; index < partArray.length; ++index) {
                listItems.addElement(partArray[index]);
            }

        }
    }

    // Decodes a byte array whose last two bytes hold a checksum; returns "" when it does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }

        // The two trailing bytes are the checksum, so only the bytes before them are decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[] {};

        for (int index = 0; index < length; ++index) {
            // Each byte is XORed with the low byte of index * 13 and with a key byte picked by
            // (index * 7 + 3) & 15, then key[index & 15] is subtracted modulo 256.
            decoded[index] = (byte) (encoded[index] & 255 ^ index * 13 & 255
                    ^ key[index * 7 + 3 & 15] & 255);
            decoded[index] = (byte) ((decoded[index] & 255) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;

        int position;
        for (position = 0; position < length; ++position) {
            // Rolling hash kept to 16 bits: decoded bytes 65 and 66 give 65, then 65 * 31 + 66 =
            // 2081, which matches trailing bytes 8 and 33 (8 << 8 | 33).
            checksum = checksum * 31 + (decoded[position] & 255) & '\uffff';
        }

        position = length + 1;
        if (checksum != ((encoded[length] & 255) << 8 | encoded[position] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Failures, including a store that does not exist, are ignored, so the caller can delete
     * unconditionally.
     */
    private static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            ;
        }

    }

    private static boolean writeRecord(int recordId, String value) {
        RecordStore store = null;
        try {
            int numRecords;
            // Opens or creates the store, depending on args[1] being non-zero; when it holds no
            // records, empty records are added up to the count args[1] so that setRecord has a
            // record to overwrite.
            if ((numRecords = (store = RecordStore.openRecordStore(recordStoreName, args[1] != 0))
                    .getNumRecords()) <= 0) {
                byte[] empty = new byte[args[5]];

                for (int index = args[5]; index < args[1] - numRecords; ++index) {
                    store.addRecord(empty, args[5], args[5]);
                }
            }

            byte[] bytes = value.getBytes(charset);
            // Any exception from opening, adding, encoding or setting makes the method return
            // false; the finally block still attempts to close the store.
            store.setRecord(args[1], bytes, args[5], bytes.length);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
                ;
            }
        }

    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }

        saveText = decodeString(new byte[] {});
        addText = decodeString(new byte[] {});
        deleteText = decodeString(new byte[] {});
        backText = decodeString(new byte[] {});
        titleText = decodeString(new byte[] {});
        promptText = decodeString(new byte[] {});
        iconPath = decodeString(new byte[] {});
        recordStoreName = decodeString(new byte[] {});
        byte[] encoded = new byte[25];
        encoded[0] = 83;
        encoded[1] = 7;
        encoded[2] = 21;
        encoded[3] = -94;
        encoded[4] = -86;
        encoded[5] = -27;
        encoded[6] = 104;
        encoded[7] = -76;
        encoded[8] = -27;
        encoded[9] = 82;
        encoded[10] = -61;
        encoded[11] = -18;
        encoded[12] = -98;
        encoded[13] = -87;
        encoded[14] = -8;
        encoded[15] = 87;
        encoded[16] = 47;
        encoded[17] = 0;
        encoded[18] = -27;
        encoded[19] = 67;
        encoded[20] = -52;
        encoded[21] = -120;
        encoded[22] = 93;
        encoded[23] = -23;
        encoded[24] = 124;
        // savedMessage is the only text built from a filled array; like every other text, it is an
        // empty string if its checksum does not match.
        savedMessage = decodeString(encoded);
        addTitle = decodeString(new byte[] {});
        labelText = decodeString(new byte[] {});
        defaultValue = decodeString(new byte[] {});
        charset = decodeString(new byte[] {});
        // numberTable is decoded last, and initArgs, which runs next, depends on it.
        numberTable = decodeString(new byte[] {});
    }
}
