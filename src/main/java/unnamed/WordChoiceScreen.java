/*
 * Keeps a user-edited list of text entries in a shared static Vector, loads it from a record store
 * when the class initializes, and lets the user view, add, delete and save entries through LCDUI
 * forms. The static initializer must run initStrings, then initNumbers, then create the vector and
 * the singleton, because the constructor reads both tables and fills the vector. showListScreen
 * builds the visible list, commandAction handles every command from it and from the add form, and
 * the done command writes the whole list back as one newline-joined record before returning to the
 * game canvas. containsItem lets other code test a name against the list.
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

public final class WordChoiceScreen
    implements CommandListener
{

    /**
     * Singleton built in the static initializer; getInstance only creates another when this is
     * null.
     */
    private static WordChoiceScreen instance;
    private TextField inputField;
    private Image icon;
    private Form addForm;
    private Form listForm;
    private ChoiceGroup choices;
    /**
     * Entries as Strings in insertion order; static so containsItem and every screen share one
     * list.
     */
    private static Vector items;
    private Command doneCommand;
    private Command addItemCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command backCommand;
    /**
     * Integer table filled by initNumbers and passed where command types and priorities, record
     * ids, loop start indices, choice modes and field sizes are needed.
     */
    private static int[] numbers;
    private static String opTableSource;
    private static int guardValue;
    private static String storeName;
    private static String charset;
    private static String defaultData;
    private static String doneLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String backLabel;
    private static String inputLabel;
    private static String listTitle;
    private static String addTitle;
    private static String iconPath;
    private static String savedMessage;

    /**
     * Reads opTableSource, so initStrings must have run first. For example, the four chars 0, 0,
     * 1, 2 give 0<<24 | 0<<16 | 1<<8 | 2 = 258; chars left over past a multiple of four are
     * ignored because the length is divided by 4.
     */
    private static void initNumbers() {
if(guardValue != guardValue)
    guardValue = guardValue;
        // every int is packed into four chars, high byte first
        String s = opTableSource;
        int i = s.length() / 4;
        numbers = new int[i];
        for(int j = 0; j < i; j++)
            numbers[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3) << 0;
    }

    private static void initStrings() {
if(guardValue != guardValue)
    guardValue = guardValue;
        doneLabel = decodeText(new byte[] {});
        addLabel = decodeText(new byte[] {});
        deleteLabel = decodeText(new byte[] {});
        backLabel = decodeText(new byte[] {});
        listTitle = decodeText(new byte[] {});
        iconPath = decodeText(new byte[] {});
        storeName = decodeText(new byte[] {});
        savedMessage = decodeText(new byte[] {});
        addTitle = decodeText(new byte[] {});
        inputLabel = decodeText(new byte[] {});
        defaultData = decodeText(new byte[] {});
        charset = decodeText(new byte[] {});
        opTableSource = decodeText(new byte[] {});
    }

    private static void deleteStore(String name) {
        try
        {
            RecordStore.deleteRecordStore(name);
        }
        catch(Exception exception) { }
    }

    /**
     * Adds the stored entries to items; nothing is added when the record equals defaultData, which
     * is also what loadRecord returns when reading fails.
     */
    private static void loadItems() {
        // the items are stored as one line-break-separated string (lists saved with "-" still read)
        String stored = loadRecord(numbers[1], defaultData);
        if(!stored.equals(defaultData))
        {
            Vector parts = new Vector();
            // A record ending in "-" is split on "-", any other record on line breaks.
            String separator = stored.endsWith("-") ? "-" : "\n";
            // Terminating the last piece lets the loop below treat every entry alike: "a\nb"
            // becomes "a\nb\n" and splits into "a" and "b".
            if(!stored.endsWith(separator))
                stored = stored + separator;
            int start = numbers[4];
            // Each pass takes the text from start up to the next separator, then moves start past
            // it, so two separators in a row yield an empty entry.
            for(int end = stored.indexOf(separator); end != numbers[6]; end = stored.indexOf(separator, start))
            {
                parts.addElement(stored.substring(start, end));
                start = end + separator.length();
            }

            String partArray[] = new String[parts.size()];
            parts.copyInto(partArray);
            for(int k = numbers[4]; k < partArray.length; k++)
                items.addElement(partArray[k]);
        }
    }

    /**
     * Opens the store, adds empty records when it holds none, then overwrites the record at the
     * table's id with the text encoded in charset. Returns true only if encoding and setRecord
     * both succeed; any exception gives false.
     */
    private static boolean saveRecord(int recordId, String text) {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(storeName, numbers[1] != 0);
            int existing = store.getNumRecords();
            if(existing <= 0)
            {
                byte empty[] = new byte[numbers[4]];
                for(int k = numbers[4]; k < numbers[1] - existing; k++)
                    store.addRecord(empty, numbers[4], numbers[4]);
            }

            byte bytes[] = text.getBytes(charset);
            store.setRecord(numbers[1], bytes, numbers[4], bytes.length);
            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
        finally
        {
            // If opening failed, store is still null and the exception from this close is
            // swallowed.
            try
            {
                store.closeRecordStore();
            }
            catch(Exception exception) { }
        }
    }

    /**
     * Returns the record decoded with charset, or fallback on any failure such as a missing store
     * or record.
     */
    private static String loadRecord(int recordId, String fallback) {
        RecordStore store = null;
        try
        {
            byte record[] = (store = RecordStore.openRecordStore(storeName, numbers[1] != 0)).getRecord(numbers[1]);
            return new String(record, charset);
        }
        catch(Exception exception)
        {
            return fallback;
        }
        finally
        {
            try
            {
                store.closeRecordStore();
            }
            catch(Exception exception) { }
        }
    }

    // decodes a string constant; the last two bytes hold a checksum of the decoded text
    private static String decodeText(byte data[]) {
if(guardValue != guardValue)
    guardValue = guardValue;
        // The checksum is k = k * 31 + byte, kept to 16 bits and compared with the last two bytes,
        // high byte first. For decoded bytes 1 and 2, k is 1, then 1 * 31 + 2 = 33, so the trailer
        // must be 0x00, 0x21; a mismatch or a failed UTF-8 conversion yields "".
        int i = data.length - 2;
        byte decoded[] = new byte[i];
        byte key[] = {};
        for(int j = 0; j < i; j++)
            decoded[j] = (byte)((data[j] & 0xff ^ j * 13 & 0xff ^ key[j * 7 + 3 & 0xf] & 0xff) - (key[j & 0xf] & 0xff) & 0xff);

        int k = 0;
        for(int l = 0; l < i; l++)
            k = k * 31 + (decoded[l] & 0xff) & 0xffff;

        if(k != ((data[i] & 0xff) << 8 | data[i + 1] & 0xff))
            return "";
        try
        {
            return new String(decoded, 0, i, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    /**
     * Loads the stored entries before building the commands; the labels come from initStrings, and
     * the confirm command has an empty label.
     */
    public WordChoiceScreen() {
        loadItems();
        doneCommand = new Command(doneLabel, numbers[0], numbers[1]);
        addItemCommand = new Command(addLabel, numbers[1], numbers[1]);
        deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
        confirmCommand = new Command("", numbers[3], numbers[1]);
        backCommand = new Command(backLabel, numbers[0], numbers[1]);
    }

    /**
     * Exposes the list title to other classes.
     */
    static String title() {
        return listTitle;
    }

    public static WordChoiceScreen getInstance() {
        if(instance == null)
            instance = new WordChoiceScreen();
        return instance;
    }

    /**
     * Rebuilds the form from items on every call, so it always reflects the vector. An empty list
     * gets a form with only done and add, so delete cannot be chosen there.
     */
    public final void showListScreen() {
        if(items.size() <= 0)
        {
            listForm = new Form(listTitle);
            listForm.addCommand(doneCommand);
            listForm.addCommand(addItemCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
            return;
        }
        try
        {
            // On failure icon keeps its earlier value, which is null on the first call, and
            // entries are appended without an image.
            icon = Image.createImage(iconPath);
        }
        catch(Exception exception) { }
        listForm = new Form(listTitle);
        choices = new ChoiceGroup(null, numbers[1]);
        for(int i = numbers[4]; i < items.size(); i++)
        {
            String item = (String)items.elementAt(i);
            choices.append(item, icon);
        }

        listForm.append(choices);
        listForm.addCommand(doneCommand);
        listForm.addCommand(addItemCommand);
        listForm.addCommand(deleteCommand);
        listForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }

    /**
     * The command checks are separate ifs, not else-ifs; each command matches only its own branch.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if(command == doneCommand)
        {
            // Deleting the store first means the freshly written record is the only one in it.
            deleteStore(storeName);
            boolean saved;
            if(items.size() <= 0)
            {
                saved = saveRecord(numbers[1], "");
            } else
            {
                // Every entry is followed by "\n", which is the separator loadItems uses for such
                // a record.
                StringBuffer buffer = new StringBuffer();
                for(int j = numbers[4]; j < items.size(); j++)
                    buffer.append(items.elementAt(j) + "\n");

                saved = saveRecord(numbers[1], buffer.toString());
            }
            // The game canvas is shown whether or not saving worked; savedMessage is queued only
            // on success.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            if(!saved)
                return;
            Notifier.enqueueText(savedMessage);
        }
        if(command == addItemCommand)
        {
            addForm = new Form(addTitle);
            // Input field with no initial text; its maximum size and constraints come from the
            // table.
            inputField = new TextField(inputLabel, null, numbers[5], numbers[4]);
            addForm.append(inputField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(backCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }
        if(command == deleteCommand)
        {
            // Removes the first entry equal to the selected text and rebuilds the screen; with
            // duplicate entries one copy goes. If nothing matches, the screen is left as it is.
            int selected = choices.getSelectedIndex();
            if(selected < 0)
                return;
            String selectedText = choices.getString(selected);
            for(int k = numbers[4]; k < items.size(); k++)
            {
                String item = (String)items.elementAt(k);
                if(selectedText.equals(item))
                {
                    items.removeElementAt(k);
                    showListScreen();
                    return;
                }
            }

            return;
        }
        if(command == backCommand)
            showListScreen();
        if(command == confirmCommand)
        {
            // Blank input adds nothing, but the list screen is shown again either way.
            String entered = inputField.getString();
            if(!entered.equals(""))
                items.addElement(entered);
            showListScreen();
        }
    }

    /**
     * Vector.contains compares with equals, so the name matches only if the result of
     * DefaultHandler.normalizeName is exactly a stored entry.
     */
    public static boolean containsItem(String name) {
        return items.contains(DefaultHandler.normalizeName(name));
    }

    /**
     * Order matters: strings first, then the table built from one of them, then the empty vector
     * the constructor fills.
     */
    static 
    {
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new WordChoiceScreen();
    }
}
