/*
 * Keeps a list of names in a shared Vector, loads it from a single record of a record store when
 * the class is initialized, and lets the user view, add, delete and save the names through two
 * LCDUI forms. The static block fills the text and numeric constants first and then creates the
 * Vector and the single instance, whose constructor loads stored names into that Vector.
 * showEntries builds the list form. commandAction handles save, add and delete on the list form
 * and OK and cancel on the input form. Save deletes the store, writes every name as one
 * newline-terminated string and returns to the game canvas; containsEntry lets other code test a
 * name against the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import nso.GameMidlet;

public final class EntryListScreen implements CommandListener
{
    /**
     * Filled by initNumbers and used for command types and priorities, record ids, loop starts and
     * the value compared with indexOf results, so nothing here works until both init methods have
     * run.
     */
    private static int[] numericConstants;
    private static String addCommandText;
    private static String saveCommandText;
    private static String deleteCommandText;
    private static String cancelCommandText;
    private static String listFormTitle;
    private static String iconPath;
    private static String recordStoreName;
    private static String charsetName;
    private static String savedMessage;
    private static String inputFormTitle;
    private static String nameFieldLabel;
    private static String emptyRecordValue;
    private static String encodedNumbers;
    /**
     * Static and shared by every instance; loadEntries only appends to it, so the Vector must
     * exist before any constructor runs.
     */
    private static Vector entries;
    private static EntryListScreen instance;
    private static int opaqueFlag;

    private Image icon;
    private Command saveCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command okCommand;
    private Command cancelCommand;
    private Form listForm;
    private ChoiceGroup entryChoices;
    private Form inputForm;
    private TextField nameField;

    static {
        // initStrings sets encodedNumbers, which initNumbers splits, so it must run first; both
        // must finish before the instance is built, because its constructor reads the store name,
        // the charset and the constants.
        initStrings();
        initNumbers();
        entries = new Vector();
        instance = new EntryListScreen();
    }

    public EntryListScreen()
    {
        // Runs before the commands exist because it touches only static state.
        loadEntries();
        saveCommand = new Command(saveCommandText, numericConstants[0], numericConstants[1]);
        addCommand = new Command(addCommandText, numericConstants[1], numericConstants[1]);
        deleteCommand = new Command(deleteCommandText, numericConstants[1], numericConstants[2]);
        // The OK command has an empty label; only its type and priority come from the constants.
        okCommand = new Command("", numericConstants[3], numericConstants[1]);
        cancelCommand = new Command(cancelCommandText, numericConstants[0], numericConstants[1]);
    }

    private static void initStrings()
    {
        if ((opaqueFlag != opaqueFlag)) {
            int flag = opaqueFlag;
        }

        saveCommandText = decodeString(new byte[] {
        });
        addCommandText = decodeString(new byte[] {
        });
        deleteCommandText = decodeString(new byte[] {
        });
        cancelCommandText = decodeString(new byte[] {
        });
        listFormTitle = decodeString(new byte[] {
        });
        iconPath = decodeString(new byte[] {
        });
        recordStoreName = decodeString(new byte[] {
        });
        savedMessage = decodeString(new byte[] {
        });
        inputFormTitle = decodeString(new byte[] {
        });
        nameFieldLabel = decodeString(new byte[] {
        });
        emptyRecordValue = decodeString(new byte[] {
        });
        charsetName = decodeString(new byte[] {
        });

        // The packed constants are decoded last, so initNumbers, called right after initStrings,
        // finds encodedNumbers set.
        final byte[] rawNums = new byte[35];
        rawNums[0] = -97; rawNums[1] = 52; rawNums[2] = -118; rawNums[3] = 60;
        rawNums[4] = -45; rawNums[5] = 80; rawNums[6] = -13; rawNums[7] = -39;
        rawNums[8] = -37; rawNums[9] = 25; rawNums[10] = 71; rawNums[11] = -95;
        rawNums[12] = 11; rawNums[13] = -33; rawNums[14] = 108; rawNums[15] = 66;
        rawNums[16] = 79; rawNums[17] = -28; rawNums[18] = 122; rawNums[19] = -13;
        rawNums[20] = -29; rawNums[22] = -42; rawNums[23] = -24; rawNums[24] = 19;
        rawNums[25] = 108; rawNums[26] = 80; rawNums[27] = 50; rawNums[28] = 52;
        rawNums[29] = -52; rawNums[30] = 31; rawNums[31] = -45; rawNums[32] = 126;
        rawNums[33] = 111; rawNums[34] = -5;
        encodedNumbers = decodeString(rawNums);
    }

    // Entries are kept in a single record, each one followed by a line break (lists saved with "-" still read).
    private static void loadEntries()
    {
        // A missing store, a missing record or an unsupported charset all yield the fallback,
        // which leaves the Vector empty.
        String stored = readRecord(numericConstants[1], emptyRecordValue);

        if (!stored.equals(emptyRecordValue)) {
            // Text ending in "-" is split on "-"; anything else is split on line breaks.
            String delim = stored.endsWith("-") ? "-" : "\n";
            Vector parts = new Vector();

            // Appending a trailing delimiter keeps the last name: "ab\ncd" becomes "ab\ncd\n", so
            // "cd" is also followed by a delimiter and gets cut out.
            if (!stored.endsWith(delim)) {
                stored = stored + delim;
            }

            int from = numericConstants[4];
            int sepPos = stored.indexOf(delim);

            // Each pass takes the text between the current start and the next delimiter, then
            // moves the start past the delimiter's length.
            while (sepPos != numericConstants[6]) {
                parts.addElement(stored.substring(from, sepPos));
                from = sepPos + delim.length();
                sepPos = stored.indexOf(delim, from);
            }

            // Pieces are appended in stored order, and empty pieces from adjacent delimiters are
            // kept.
            String[] arr = new String[parts.size()];
            parts.copyInto(arr);

            for (int i = numericConstants[4]; i < arr.length; i++) {
                entries.addElement(arr[i]);
            }
        }
    }

    private static boolean writeRecord(int recordId, String text)
    {
        RecordStore store = null;
        try {
            // The store is created if it is missing when the flag constant is nonzero.
            store = RecordStore.openRecordStore(recordStoreName, numericConstants[1] != 0);
            int existing = store.getNumRecords();

            // In an empty store the loop adds empty records until the count reaches
            // numericConstants[1], so the record with that id exists before setRecord; record ids
            // in a fresh store start at 1.
            if (existing <= 0) {
                byte[] zeros = new byte[numericConstants[4]];

                for (int j = numericConstants[4]; j < numericConstants[1] - existing; j++) {
                    store.addRecord(zeros, numericConstants[4], numericConstants[4]);
                }
            }

            // An unsupported charset throws here, so the method returns false and nothing is
            // written.
            byte[] data = text.getBytes(charsetName);
            store.setRecord(numericConstants[1], data, numericConstants[4], data.length);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            // If opening failed, store is still null, and the exception raised while closing is
            // swallowed along with any other close error.
            try { store.closeRecordStore(); } catch (Exception ex) {}
        }
    }

    private static String readRecord(int recordId, String fallback)
    {
        RecordStore store = null;
        try {
            // Any failure, including a record that was never written, returns the caller's
            // fallback instead of throwing.
            store = RecordStore.openRecordStore(recordStoreName, numericConstants[1] != 0);
            byte[] data = store.getRecord(numericConstants[1]);
            return new String(data, charsetName);
        } catch (Exception e) {
            return fallback;
        } finally {
            try { store.closeRecordStore(); } catch (Exception e) {}
        }
    }

    static String title()
    {
        return listFormTitle;
    }

    public static EntryListScreen getInstance()
    {
        if (instance == null) {
            instance = new EntryListScreen();
        }

        return instance;
    }

    // Each constant is packed into four chars of the decoded string.
    private static void initNumbers()
    {
        if ((opaqueFlag != opaqueFlag)) {
            int flag = opaqueFlag;
        }

        // Four chars are packed big-endian into each int: chars 0, 0, 1, 2 give (1 << 8) | 2 =
        // 258. Leftover chars past a multiple of four are ignored, so 10 chars give 2 constants.
        String s = encodedNumbers;
        int count = s.length() / 4;
        numericConstants =  new int[count];

        for (int i = 0; i < count; i++) {
            numericConstants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned if it does not match.
    private static String decodeString(byte[] raw)
    {
        if ((opaqueFlag != opaqueFlag)) {
            int flag = opaqueFlag;
        }

        int len = raw.length - 2;
        byte[] out = new byte[len];

        byte[] key = new byte[] {
        };

        int i = 0;

        // Each byte is XORed with (i * 13) & 255 and with the key byte at (i * 7 + 3) & 15, then
        // the key byte at i & 15 is subtracted mod 256. For i = 2 that is 26, key index 1 and key
        // index 2.
        while (i < len) {
            int a = raw[i] & 255;
            int b = (i * 13) & 255;
            int c = key[(i * 7 + 3) & 15] & 255;
            int d = a ^ b ^ c;
            int k = key[i & 15] & 255;
            out[i] = (byte) ((d - k) & 255);

            i++;
        }

        int hash = 0;

        // A rolling hash, times 31 mod 65536, over the decoded bytes: bytes 1, 2 give 1 * 31 + 2 =
        // 33, so the raw text must end with 0x00, 0x21.
        for (int j = 0; j < len; j++) {
            hash = (hash * 31 + (out[j] & 255)) & 65535;
        }

        int expected = ((raw[len] & 255) << 8) | (raw[len + 1] & 255);

        if (hash != expected) {
            return "";
        }

        try {
            // Bytes that are not valid UTF-8 also end in "".
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean containsEntry(String name)
    {
        // Names from the OK command are stored as typed, so a match needs a stored string equal to
        // the normalized form of the argument.
        return entries.contains(DefaultHandler.normalizeName(name));
    }

    public final void showEntries()
    {
        // With no entries, the form gets no choice group and no delete command, so delete can only
        // be chosen while a choice group is shown.
        if (entries.size() <= 0) {
            listForm = new Form(listFormTitle);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }

        try {
            // If loading fails, icon keeps its previous value, which is null the first time, and
            // items show text only.
            icon = Image.createImage(iconPath);
        } catch (Exception ex) {
        }

        listForm = new Form(listFormTitle);
        entryChoices = new ChoiceGroup(null, numericConstants[1]);

        // Items follow Vector order, but delete matches by text rather than by index.
        for (int i = numericConstants[4]; i < entries.size(); i++) {
            String entry = (String) entries.elementAt(i);
            entryChoices.append(entry, icon);
        }

        listForm.append(entryChoices);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    private static void deleteRecordStore(String storeName)
    {
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
        }
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        if (cmd == saveCommand) {
            // The store is deleted first, so writeRecord starts from an empty store and pads it
            // before setting the record.
            deleteRecordStore(recordStoreName);
            boolean saved;

            if (entries.size() <= 0) {
                saved = writeRecord(numericConstants[1], "");
            } else {
                StringBuffer sb = new StringBuffer();

                for (int i = numericConstants[4]; i < entries.size(); i++) {
                    String entry = (String) entries.elementAt(i);
                    sb.append(entry + "\n");
                }

                saved = writeRecord(numericConstants[1], sb.toString());
            }

            // The canvas is shown whether or not the write worked; only a successful write queues
            // the saved message.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            if (!saved) {
                return;
            }
            Notifier.enqueueText(savedMessage);
        }

        if (cmd == addCommand) {
            inputForm = new Form(inputFormTitle);
            // The input form reuses this listener, so its OK and cancel come back to this method.
            nameField =  new TextField(nameFieldLabel, null, numericConstants[5], numericConstants[4]);
            inputForm.append(nameField);
            inputForm.addCommand(okCommand);
            inputForm.addCommand(cancelCommand);
            inputForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(inputForm);
        }

        if (cmd == deleteCommand) {
            int idx = entryChoices.getSelectedIndex();

            // With nothing selected, the list form stays as it is.
            if (idx < 0) {
                return;
            }

            String selectedText = entryChoices.getString(idx);

            // Only the first entry with the selected text is removed, so duplicates go one per
            // delete; the store changes only on save.
            for (int i = numericConstants[4]; i < entries.size(); i++) {
                String entryName = (String) entries.elementAt(i);

                if (selectedText.equals(entryName)) {
                    entries.removeElementAt(i);
                    showEntries();
                    return;
                }
            }
        } else {
            if (cmd == cancelCommand) {
                showEntries();
            }

            if (cmd == okCommand) {
                String input = nameField.getString();

                // Empty input is ignored; anything else is added as typed, and duplicates are
                // allowed.
                if (!input.equals("")) {
                    entries.addElement(input);
                }

                showEntries();
            }
        }
    }
}
