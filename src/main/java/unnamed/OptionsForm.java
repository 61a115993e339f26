/*
 * Edits, saves and restores the maintenance schedule kept in Maintenance and the exception days
 * kept in AutoBot. One lazily built form shows two checkboxes for the two switches and two text
 * fields for the time and exception lists. Saving parses the lists, recomputes the day tables,
 * writes one semicolon-separated record through RecordStoreUtil and queues a status line through
 * Notifier. loadSettings parses that same record back into the same fields. Labels, the record key
 * and its prefix come from decodeString, and the widget parameters from lookupTable, both set up
 * by the static initializer before any instance exists.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

public final class OptionsForm extends Form implements CommandListener {

    /**
     * Built on the first getInstance call, its widgets take the Maintenance values of that moment,
     * and later getInstance calls return it without reloading them.
     */
    private static OptionsForm instance;

    private static int guardValue;
    private final TextField timesField;
    private final TextField exceptionsField;
    private final ChoiceGroup optionGroup;
    private final Command saveCommand;
    private final Command backCommand;
    private static String formTitle;
    private static String saveLabel;
    private static String backLabel;
    private static String optionsLabel;
    private static String firstOptionLabel;
    private static String secondOptionLabel;
    private static String timesLabel;
    private static String exceptionsLabel;
    private static String settingsKey;
    private static String settingsPrefix;
    private static String statusPrefix;
    private static String emptyMarker;
    private static String statusSeparator;
    private static String lookupTableSource;
    private static int[] lookupTable;

    private static String textOf(int[] coords) {
        // An empty array shows as an empty field instead of going through AutoBot.formatIntArray.
        if (coords.length == 0) {
            return "";
        }
        return AutoBot.formatIntArray(coords);
    }

    private OptionsForm() {
        super(formTitle);
        saveCommand = new Command(saveLabel, lookupTable[0], lookupTable[1]);
        backCommand = new Command(backLabel, lookupTable[2], lookupTable[3]);
        // The array length and the ChoiceGroup type both come from lookupTable[3], and the two
        // labels sit at indices lookupTable[4] and lookupTable[1], which must fall inside that
        // length.
        String[] options = new String[lookupTable[3]];
        options[lookupTable[4]] = firstOptionLabel;
        options[lookupTable[1]] = secondOptionLabel;
        optionGroup = new ChoiceGroup(
                optionsLabel, lookupTable[3], options, null);
        // Each checkbox starts from its matching Maintenance flag, using the same indices as the
        // labels.
        optionGroup.setSelectedIndex(lookupTable[4], Maintenance.enabled);
        optionGroup.setSelectedIndex(lookupTable[1], Maintenance.hasExceptions);
        append(optionGroup);
        // Both list fields share maximum size lookupTable[5] and constraints lookupTable[4].
        timesField = new TextField(timesLabel,
                textOf(Maintenance.times),
                lookupTable[5], lookupTable[4]);
        append(timesField);
        exceptionsField = new TextField(exceptionsLabel,
                textOf(Maintenance.exceptions),
                lookupTable[5], lookupTable[4]);
        append(exceptionsField);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public static OptionsForm getInstance() {
        if (instance == null) {
            instance = new OptionsForm();
        }
        return instance;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            // The lists are replaced first because each switch below depends on its new list
            // having entries.
            Maintenance.times = AutoBot.parseIntList(timesField.getString());
            Maintenance.exceptions = AutoBot.parseIntList(exceptionsField.getString());
            // Since && binds tighter than ?:, the switch takes the low bit of lookupTable[1] only
            // when its box is checked and its list has at least one entry, and otherwise the low
            // bit of lookupTable[4].
            Maintenance.enabled = optionGroup.isSelected(lookupTable[4])
                    && Maintenance.times.length > 0
                    ? (lookupTable[1] & 1) != 0
                    : (lookupTable[4] & 1) != 0;
            Maintenance.hasExceptions = optionGroup.isSelected(lookupTable[1])
                    && Maintenance.exceptions.length > 0
                    ? (lookupTable[1] & 1) != 0
                    : (lookupTable[4] & 1) != 0;
            // The day tables are rebuilt from the new lists so they match what is saved.
            Maintenance.lastDays = Maintenance.initDays(Maintenance.times);
            AutoBot.exceptionDays = Maintenance.initDays(Maintenance.exceptions);
            // The record is the prefix, then each switch as 1 or 0, then each list formatted or
            // "-" when empty, all joined by semicolons: switches on and off, times {3, 5} and no
            // exceptions give the prefix, "1;0;", the formatted times and ";-".
            RecordStoreUtil.writeString(settingsKey,
                    new StringBuilder(settingsPrefix)
                    .append(Maintenance.enabled ? "1" : "0").append(";")
                    .append(Maintenance.hasExceptions ? "1" : "0").append(";")
                    .append(Maintenance.times.length == 0 ? "-"
                                    : AutoBot.formatIntArray(Maintenance.times))
                    .append(";")
                    .append(Maintenance.exceptions.length == 0 ? "-"
                                    : AutoBot.formatIntArray(Maintenance.exceptions))
                    .toString());
            // A switch that ends up off also resets its running flag, Maintenance.active or
            // AutoBot.exceptionActive, to lookupTable[4] != 0.
            if (!Maintenance.enabled) {
                Maintenance.active = lookupTable[4] != 0;
            }
            if (!Maintenance.hasExceptions) {
                AutoBot.exceptionActive = lookupTable[4] != 0;
            }
            // The status line shows each list only when its switch is on, and emptyMarker in its
            // place otherwise.
            Notifier.enqueueText(new StringBuilder(statusPrefix)
                    .append(Maintenance.enabled ? AutoBot.formatIntArray(Maintenance.times) : emptyMarker)
                    .append(statusSeparator)
                    .append(Maintenance.hasExceptions ? AutoBot.formatIntArray(Maintenance.exceptions) : emptyMarker)
                    .toString());
        }
        // Back skips the save branch, leaving Maintenance and the stored record unchanged, and
        // either command returns to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Reads back what commandAction saves: the two switches, the times and the exceptions.
    static void loadSettings() {
        // Any exception, such as a missing record or fewer than four fields, is swallowed:
        // assignments made before it stay in effect and the rest keep their earlier values.
        try {
            // The prefix is cut off by its length without checking its content, and the fields are
            // read by position in the order commandAction writes them.
            String[] saved = RecordStoreUtil.readString(settingsKey).substring(settingsPrefix.length()).split(";");
            Maintenance.enabled = saved[0].equals("1");
            Maintenance.hasExceptions = saved[1].equals("1");
            Maintenance.times = AutoBot.parseIntList(saved[2]);
            Maintenance.exceptions = AutoBot.parseIntList(saved[3]);
            // Unlike saving, loading leaves Maintenance.active and AutoBot.exceptionActive
            // untouched.
            Maintenance.lastDays = Maintenance.initDays(Maintenance.times);
            AutoBot.exceptionDays = Maintenance.initDays(Maintenance.exceptions);
        } catch (Exception e) {
        }
    }

    /**
     * settingsKey and settingsPrefix are shared by commandAction and loadSettings, so saving and
     * loading use the same record name and header.
     */
    private static void initStrings() {
        if (guardValue != guardValue) {
            int obfRefs = guardValue;
        }
        formTitle = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        optionsLabel = decodeString(new byte[]{});
        firstOptionLabel = decodeString(new byte[]{});
        secondOptionLabel = decodeString(new byte[]{});
        timesLabel = decodeString(new byte[]{});
        exceptionsLabel = decodeString(new byte[]{});
        settingsKey = decodeString(new byte[]{
                -18, 23, -112, 28, 0, -43, -40, -26, 56, -50, -95
        });
        settingsPrefix = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        emptyMarker = decodeString(new byte[]{});
        statusSeparator = decodeString(new byte[]{});
        lookupTableSource = decodeString(new byte[]{});
    }

    // Packs every four chars of the source string into one int.
    private static void initLookupTable() {
        if (guardValue != guardValue) {
            int obfRefs = guardValue;
        }
        String src = lookupTableSource;
        // A source whose length is not a multiple of four loses its trailing chars: seven chars
        // give one int.
        lookupTable = new int[src.length() / 4];
        for (int i = 0; i < lookupTable.length; i++) {
            lookupTable[i] = src.charAt(i * 4) << 24
                    | src.charAt(i * 4 + 1) << 16
                    | src.charAt(i * 4 + 2) << 8
                    | src.charAt(i * 4 + 3);
        }
    }

    static {
        // Strings come first because initLookupTable reads lookupTableSource, and both finish
        // before getInstance can build the form.
        initStrings();
        initLookupTable();
    }

    // Decodes the data; the last two bytes hold a checksum, and "" is returned when it does not match.
    private static String decodeString(byte[] obfData) {
        if (guardValue != guardValue) {
            int obfRefs = guardValue;
        }
        // n input bytes give n - 2 payload bytes, and the last two hold the big-endian checksum
        // read below.
        int len = obfData.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int obf = obfData[i] & 0xFF;
            // For i = 1 the byte is XORed with 13, then with key[10], then reduced by key[1], all
            // masked to eight bits.
            obf ^= (i * 13) & 0xFF;
            obf ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            obf -= key[i & 0xF] & 0xFF;
            data[i] = (byte) (obf & 0xFF);
        }
        int obfSum = 0;
        for (int i = 0; i < len; i++) {
            // The 16-bit rolling hash of payload bytes 4, 1 is 4, then 4 * 31 + 1 = 125.
            obfSum = (obfSum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int storedSum = ((obfData[len] & 0xFF) << 8) | (obfData[len + 1] & 0xFF);
        if (obfSum != storedSum) {
            return "";
        }
        try {
            // A failed conversion also yields the empty string, which callers cannot tell from a
            // checksum mismatch.
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
