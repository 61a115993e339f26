/*
 * A Form that edits four integer settings and three on/off switches and stores them with
 * RecordStoreUtil. The static block unpacks labels, keys and constants, sets defaults for two of
 * the values and reads the two schedule switches from stored bytes; loadSettings restores the
 * pick-up switch and the four values from a ";"-joined string. The constructor fills every field
 * from the current static values, so a new form shows what was last loaded or saved. commandAction
 * parses and stores everything on save and returns to the game canvas, except when a value fails
 * to parse.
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

public class SettingsForm extends Form implements CommandListener
{
    private static String formTitle;
    private static int[] numericConstants;
    private static String encodedNumbers;
    private static int opaqueFlag;

    private static String choiceGroupLabel;
    private static String optionLabelTwo;
    private static String optionLabelThree;
    private static String optionLabelZero;

    private ChoiceGroup optionsGroup;

    private static String firstValueLabel;
    private static String secondValueLabel;
    private static String thirdValueLabel;
    private static String fourthValueLabel;
    private static String footerText;

    private static String saveCommandText;
    private static String backCommandText;

    private static String pickUpKey;
    private static String scheduleKey;
    private static String itemScheduleKey;
    private static String settingsKey;
    private static String savedMessage;

    private TextField firstValueField;
    private TextField secondValueField;
    private TextField thirdValueField;
    private TextField fourthValueField;

    private Command saveCommand;

    /**
     * Static, so every form and any other reader share one copy; the first two stay 0 until
     * loadSettings or a save sets them.
     */
    public static int firstValue;
    public static int secondValue;
    public static int fourthValue;
    public static int thirdValue;

    public static boolean scheduleEnabled;
    public static boolean itemScheduleEnabled;

    static {
        initStrings();
        initNumbers();

        fourthValue = numericConstants[8];
        thirdValue = numericConstants[0];

        // Only a stored byte equal to numericConstants[3] gives a different result; the
        // numericConstants[7] branch and the fallback both take the low bit of
        // numericConstants[2].
        if (RecordStoreUtil.readByte(scheduleKey) == numericConstants[7]) {
            scheduleEnabled = (numericConstants[2] & 1) != 0;
        } else if (RecordStoreUtil.readByte(scheduleKey) == numericConstants[3]) {
            scheduleEnabled = (numericConstants[3] & 1) != 0;
        } else {
            scheduleEnabled = (numericConstants[2] & 1) != 0;
        }

        // The pick-up switch is not read here; loadSettings reads it.
        if (RecordStoreUtil.readByte(itemScheduleKey) == numericConstants[3]) {
            itemScheduleEnabled = (numericConstants[3] & 1) != 0;
        } else {
            itemScheduleEnabled = (numericConstants[2] & 1) != 0;
        }
    }

    public SettingsForm()
    {
        super(formTitle);
        // Slots numericConstants[2], [3] and [0] are pick-up, schedule and item schedule; the same
        // indices drive setSelectedIndex below and isSelected in commandAction, so they must stay
        // matched.
        String[] options = new String[numericConstants[1]];
        options[numericConstants[2]] = optionLabelTwo;
        options[numericConstants[3]] = optionLabelThree;
        options[numericConstants[0]] = optionLabelZero;
        optionsGroup = new ChoiceGroup(choiceGroupLabel, numericConstants[0], options, null);
        append( optionsGroup);
        // All four fields share one size limit and one constraint constant.
        append( firstValueField =  new TextField(firstValueLabel, String.valueOf(firstValue), numericConstants[4], numericConstants[0]));
        append( secondValueField =  new TextField(secondValueLabel, String.valueOf(secondValue), numericConstants[4], numericConstants[0]));
        append( thirdValueField =  new TextField(thirdValueLabel, String.valueOf(thirdValue), numericConstants[4], numericConstants[0]));
        append( fourthValueField =  new TextField(fourthValueLabel, String.valueOf(fourthValue), numericConstants[4], numericConstants[0]));
        append(footerText);
        addCommand( saveCommand =  new Command(saveCommandText, numericConstants[5], numericConstants[2]));
        // The back command is not kept in a field; commandAction treats any command other than
        // save as leaving the form.
        addCommand( new Command(backCommandText, numericConstants[6], numericConstants[2]));
        setCommandListener(this);
        optionsGroup.setSelectedIndex(numericConstants[2], AutoBot.pickUpItems);
        optionsGroup.setSelectedIndex(numericConstants[3], scheduleEnabled);
        optionsGroup.setSelectedIndex(numericConstants[0], itemScheduleEnabled);
    }

    // Each constant is packed into four chars of the decoded string.
    private static void initNumbers()
    {
        if ((opaqueFlag != opaqueFlag)) {
            int flag = opaqueFlag;
        }

        // Same big-endian four-char packing as EntryListScreen: chars 0, 0, 0, 7 give 7.
        String s = encodedNumbers;
        int count = s.length() / 4;
        numericConstants =  new int[count];
        int i = 0;

        while (i < count) {
            numericConstants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);

            i++;
        }
    }

    private static void initStrings()
    {
        if ((opaqueFlag != opaqueFlag)) {
            int flag = opaqueFlag;
        }

        formTitle = decodeString(new byte[] {
        });
        choiceGroupLabel = decodeString(new byte[] {
        });
        optionLabelTwo = decodeString(new byte[] {
        });
        optionLabelThree = decodeString(new byte[] {
        });
        optionLabelZero = decodeString(new byte[] {
        });
        firstValueLabel = decodeString(new byte[] {
        });
        secondValueLabel = decodeString(new byte[] {
        });
        thirdValueLabel = decodeString(new byte[] {
        });
        fourthValueLabel = decodeString(new byte[] {
        });
        footerText = decodeString(new byte[] {
        });
        saveCommandText = decodeString(new byte[] {
        });
        backCommandText = decodeString(new byte[] {
        });
        pickUpKey = decodeString(new byte[] {
        });
        scheduleKey = decodeString(new byte[] {
        });
        itemScheduleKey = decodeString(new byte[] {
        });
        settingsKey = decodeString(new byte[] {
        });
        savedMessage = decodeString(new byte[] {
        });
        encodedNumbers = decodeString(new byte[] {
        });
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

        // Same per-byte scheme as EntryListScreen: at i = 1 the mask is 13, the mixing key index
        // is 10 and the subtracted key index is 1.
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

        // A single byte 5 hashes to 5, so the raw text must end with 0x00, 0x05.
        for (int j = 0; j < len; j++) {
            hash = (hash * 31 + (out[j] & 255)) & 65535;
        }

        int expected = ((raw[len] & 255) << 8) | (raw[len + 1] & 255);

        if (hash != expected) {
            return "";
        }

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public void commandAction(Command cmd, Displayable d)
    {
        if (cmd == saveCommand) {
            try {
                // Values parse in order, and one already assigned stays set if a later one fails:
                // "5" then "x" sets firstValue to 5 and then throws.
                firstValue = Integer.parseInt(firstValueField.getString());
                secondValue = Integer.parseInt(secondValueField.getString());
                thirdValue = Integer.parseInt(thirdValueField.getString());
                fourthValue = Integer.parseInt(fourthValueField.getString());
                AutoBot.pickUpItems = optionsGroup.isSelected(numericConstants[2]);
                scheduleEnabled = optionsGroup.isSelected(numericConstants[3]);
                itemScheduleEnabled = optionsGroup.isSelected(numericConstants[0]);
                // An on switch is stored as numericConstants[3] and an off switch as
                // numericConstants[7], matching the static block's tests and loadSettings.
                RecordStoreUtil.writeByte(pickUpKey, AutoBot.pickUpItems ? numericConstants[3] : numericConstants[7]);
                RecordStoreUtil.writeByte(scheduleKey, scheduleEnabled ? numericConstants[3] : numericConstants[7]);
                RecordStoreUtil.writeByte(itemScheduleKey, itemScheduleEnabled ? numericConstants[3] : numericConstants[7]);
                // The values are joined first to fourth, in the order loadSettings splits them
                // back, for example "10;20;30;40".
                RecordStoreUtil.writeString(settingsKey, firstValue + ";" + secondValue + ";" + thirdValue + ";" + fourthValue);
                Notifier.enqueueText(savedMessage);
            } catch (NumberFormatException ex) {
                // Stored values overwrite any partly parsed ones; the form stays on screen with
                // the bad text still in it.
                loadSettings();
                return;
            }
        }

        // Reached after a successful save or after any other command.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Reads back what commandAction saves: the pick-up switch and the four values.
    public static void loadSettings()
    {
        AutoBot.pickUpItems = RecordStoreUtil.readByte(pickUpKey) == numericConstants[3];
        try {
            // Any failure, such as no stored string, fewer than four parts or a non-number, stops
            // the rest: "1;2;x;4" sets the first two values and keeps the old third and fourth.
            String[] saved = RecordStoreUtil.readString(settingsKey).split(";");
            firstValue = Integer.parseInt(saved[0]);
            secondValue = Integer.parseInt(saved[1]);
            thirdValue = Integer.parseInt(saved[2]);
            fourthValue = Integer.parseInt(saved[3]);
        } catch (Exception ex) {}
    }

    public void show()
    {
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }
}
