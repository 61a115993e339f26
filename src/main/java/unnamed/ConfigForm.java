/*
 * Settings form for AutoBot. Two choice groups pick the follow mode and the target kind, and the
 * text fields below them are rebuilt whenever the target choice changes. On OK, commandAction
 * copies the choices into AutoBot's static fields and checks that a name source exists. It then
 * saves the settings and names and queues a confirmation. After Cancel or a successful OK, the
 * form is dropped and the game canvas returns. Labels and constants are set once in the static
 * initializer. Command types, item indexes and field sizes all come from the constants array,
 * which initConstants unpacks from constantsText, so initTexts must run first.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

public final class ConfigForm
extends Form
implements CommandListener,
ItemStateListener {
    private static String title;
    private static String okLabel;
    private static String cancelLabel;
    private static String modeLabel;
    private static String modeOffText;
    private static String modeOnText;
    private static String targetLabel;
    private static String targetOffText;
    private static String targetOnText;
    private static String fieldLabelPrefix;
    private static String singleFieldLabel;
    private static String noCharacterMessage;
    private static String emptyNameMessage;
    private static String savedMessage;
    /**
     * Holds the form opened by show; it is cleared when a command closes the form.
     */
    private static ConfigForm instance;
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup targetGroup;
    /**
     * After rebuildFields, exactly one of these two fields is non-null: the array for target
     * choice 0, the single field for any other choice.
     */
    private TextField[] nameFields;
    private TextField nameField;
    private final Command okCommand;
    private final Command cancelCommand;
    private static String constantsText;
    private static int[] constants;
    private static int guard;

    static {
        ConfigForm.initTexts();
        // Must follow initTexts, because it reads constantsText.
        ConfigForm.initConstants();
    }

    private ConfigForm() {
        super(title);
        this.okCommand = new Command(okLabel, constants[0], constants[1]);
        this.cancelCommand = new Command(cancelLabel, constants[2], constants[3]);
        String[] modeItems = new String[constants[3]];
        modeItems[constants[4]] = modeOffText;
        modeItems[constants[1]] = modeOnText;
        this.modeGroup = new ChoiceGroup(modeLabel, constants[1], modeItems, null);
        // Follow mode on preselects item constants[4], and off preselects item constants[1].
        this.modeGroup.setSelectedIndex(AutoBot.followMode ? constants[4] : constants[1], constants[1] != 0);
        this.append(this.modeGroup);
        String[] targetItems = new String[constants[3]];
        targetItems[constants[4]] = targetOffText;
        targetItems[constants[1]] = targetOnText;
        this.targetGroup = new ChoiceGroup(targetLabel, constants[1], targetItems, null);
        // Target choice 0 maps to item constants[4], and any other choice maps to item
        // constants[1].
        this.targetGroup.setSelectedIndex(AutoBot.targetChoice == 0 ? constants[4] : constants[1], constants[1] != 0);
        this.append(this.targetGroup);
        // Runs after both groups are appended, because rebuildFields keeps only the first
        // constants[3] items.
        this.rebuildFields(AutoBot.targetChoice);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
        this.setItemStateListener(this);
    }

    private static void initTexts() {
        if (guard != guard) {
            int n = guard;
        }
        title = ConfigForm.decodeString(new byte[]{});
        okLabel = ConfigForm.decodeString(new byte[]{});
        cancelLabel = ConfigForm.decodeString(new byte[]{});
        modeLabel = ConfigForm.decodeString(new byte[]{});
        modeOffText = ConfigForm.decodeString(new byte[]{});
        modeOnText = ConfigForm.decodeString(new byte[]{});
        targetLabel = ConfigForm.decodeString(new byte[]{});
        targetOffText = ConfigForm.decodeString(new byte[]{});
        targetOnText = ConfigForm.decodeString(new byte[]{});
        fieldLabelPrefix = ConfigForm.decodeString(new byte[]{});
        singleFieldLabel = ConfigForm.decodeString(new byte[]{});
        noCharacterMessage = ConfigForm.decodeString(new byte[]{});
        emptyNameMessage = ConfigForm.decodeString(new byte[]{});
        savedMessage = ConfigForm.decodeString(new byte[]{});
        constantsText = ConfigForm.decodeString(new byte[]{});
    }

    // Decodes an obfuscated string and checks its trailing 16-bit checksum.
    private static String decodeString(byte[] byArray) {
        if (guard != guard) {
            int n = guard;
        }
        // The last two input bytes hold the expected checksum, big-endian. Everything before them
        // is payload.
        int n2 = byArray.length - 2;
        byte[] byArray2 = new byte[n2];
        byte[] byArray3 = new byte[]{};
        for (int i = 0; i < n2; ++i) {
            int n3 = byArray[i] & 0xFF;
            int n4 = i * 13 & 0xFF;
            int n5 = byArray3[i * 7 + 3 & 0xF] & 0xFF;
            int n6 = byArray3[i & 0xF] & 0xFF;
            // Each byte is XORed with an index mask and a key byte, then reduced by another key
            // byte, modulo 256.
            byArray2[i] = (byte)((n3 ^ n4 ^ n5) - n6 & 0xFF);
        }
        int n7 = 0;
        for (int i = 0; i < n2; ++i) {
            // Rolling hash h = h*31 + b, kept to 16 bits. For example, payload bytes 1 then 2 give
            // 1, then 33.
            n7 = n7 * 31 + (byArray2[i] & 0xFF) & 0xFFFF;
        }
        int n8 = (byArray[n2] & 0xFF) << 8 | byArray[n2 + 1] & 0xFF;
        // A checksum mismatch returns an empty string instead of throwing.
        if (n7 != n8) {
            return "";
        }
        try {
            return new String(byArray2, 0, n2, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    public void itemStateChanged(Item item) {
        // Only the target group triggers a rebuild. The mode selection is read when OK is pressed.
        if (item == this.targetGroup) {
            this.rebuildFields(this.targetGroup.getSelectedIndex());
        }
    }

    static String title() {
        return title;
    }

    public static void show() {
        // A fresh form is built on each call, so it reflects AutoBot's current values.
        instance = new ConfigForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            // Selection index 0 takes the low bit of constants[1], and any other index takes the
            // low bit of constants[4].
            AutoBot.followMode = this.modeGroup.getSelectedIndex() == 0 ? (constants[1] & 1) != 0 : (constants[4] & 1) != 0;
            AutoBot.targetChoice = this.targetGroup.getSelectedIndex();
            // Choice 0 needs the player's unit to have a name, which becomes targetName. The
            // non-blank field entries are then stored, trimmed, in targetNames.
            if (AutoBot.targetChoice == 0) {
                Unit unit = Unit.getInstance();
                if (unit == null || unit.name == null) {
                    Notifier.enqueueText(noCharacterMessage);
                    // Returning here keeps the form open, with followMode and targetChoice already
                    // changed but not saved.
                    return;
                }
                AutoBot.targetName = unit.name;
                AutoBot.targetNames.removeAllElements();
                if (this.nameFields != null) {
                    for (int i = constants[4]; i < this.nameFields.length; ++i) {
                        String name = this.nameFields[i].getString().trim();
                        if (name.length() <= 0) continue;
                        AutoBot.targetNames.addElement(name);
                    }
                }
            } else {
                // Any other choice needs a non-blank single name, and it clears the name list.
                if (this.nameField == null || this.nameField.getString().trim().length() == 0) {
                    Notifier.enqueueText(emptyNameMessage);
                    return;
                }
                AutoBot.targetName = this.nameField.getString().trim();
                AutoBot.targetNames.removeAllElements();
            }
            // Saving happens only after validation has passed.
            GameUtils.saveSettings();
            AutoBot.saveNames();
            Notifier.enqueueText(savedMessage);
        }
        // Reached after Cancel and after a successful OK.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Unpacks the integer constants, four chars per value.
    private static void initConstants() {
        if (guard != guard) {
            int n = guard;
        }
        String string = constantsText;
        // Characters left over past a multiple of four are ignored.
        int n2 = string.length() / 4;
        constants = new int[n2];
        for (int i = 0; i < n2; ++i) {
            // Four chars form one value, big-endian, one byte each. For example, chars 0, 0, 1, 2
            // give 258.
            ConfigForm.constants[i] = string.charAt(i * 4) << 24 | string.charAt(i * 4 + 1) << 16 | string.charAt(i * 4 + 2) << 8 | string.charAt(i * 4 + 3);
        }
    }

    private void rebuildFields(int choice) {
        // Deletes from the end until only the first constants[3] items remain.
        while (this.size() > constants[3]) {
            this.delete(this.size() - constants[1]);
        }
        this.nameFields = null;
        this.nameField = null;
        if (choice == 0) {
            this.nameFields = new TextField[constants[5]];
            for (int i = constants[4]; i < constants[5]; ++i) {
                // Fields with no stored name start empty.
                String name = i < AutoBot.targetNames.size() ? (String)AutoBot.targetNames.elementAt(i) : "";
                // Field labels are numbered from i + constants[1]. Each field gets maximum size
                // constants[6] and constraint constants[4].
                this.nameFields[i] = new TextField(new StringBuilder(fieldLabelPrefix).append(i + constants[1]).append(":").toString(), name, constants[6], constants[4]);
                this.append(this.nameFields[i]);
            }
        } else {
            // Prefilled only when a name is stored and the saved choice equals constants[1].
            String name = AutoBot.targetName != null && AutoBot.targetChoice == constants[1] ? AutoBot.targetName : "";
            this.nameField = new TextField(singleFieldLabel, name, constants[6], constants[4]);
            this.append(this.nameField);
        }
    }
}
