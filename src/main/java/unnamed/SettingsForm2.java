/*
 * A settings screen for the phone UI that lets the user pick an on/off mode and type one numeric
 * skill id per slot, storing both in the shared static fields `values` and `enabled`. All labels,
 * the storage key and the numeric pool come from encoded byte arrays decoded in the first static
 * block, which must finish before the second static block fills `values`. `saveValues` writes one
 * mode byte followed by the ints to a record, and `loadValues` reads them back. `applyValues`
 * walks the slots, asks `World` to move each found skill into its hotkey slot, and for slot 0 also
 * sets the player's active skill. `getInstance` builds the form once and refreshes it from the
 * static state on every call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

public class SettingsForm2 extends Form implements CommandListener {

    /**
     * For each data byte, the decoder XORs it with `(i*13)&0xFF` and with the key byte at
     * `(i*7+3)&0x0F`, then subtracts the key byte at `i&0x0F`; for i=5 that is XOR 65, key index
     * 6, then minus key index 5. The last two input bytes are not decoded; they hold a big-endian
     * 16-bit checksum.
     */
    private static final String decodeString(byte[] encrypted) {
        int len = encrypted.length - 2;
        byte[] decrypted = new byte[len];
        
        byte[] key = {};
        
        // decrypt data bytes
        for (int i = 0; i < len; i++) {
            int cipherByte = encrypted[i] & 0xFF;
            int xorWithIndex = (i * 13) & 0xFF;
            int keyByte = key[i & 0x0F] & 0xFF;
            int xorWithKey = key[(i * 7 + 3) & 0x0F] & 0xFF;
            
            int decryptedByte = (cipherByte ^ xorWithIndex) ^ xorWithKey;
            decryptedByte = decryptedByte - keyByte;
            
            decrypted[i] = (byte) (decryptedByte & 0xFF);
        }
        
        // verify checksum
        int checksum = 0;
        // The rolling checksum keeps 16 bits: decoded bytes 0x41, 0x42 give 65, then
        // 65*31+66=2081, which is 0x0821. A mismatch or a UTF-8 failure yields an empty string
        // rather than an exception.
        for (int i = 0; i < len; i++) {
            int b = decrypted[i] & 0xFF;
            checksum = (checksum * 31 + b) & 0xFFFF;
        }
        
        int storedChecksum = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
        
        if (checksum != storedChecksum) {
            return "";
        }
        
        try {
            return new String(decrypted, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // numeric constants, packed four characters per value in constantData
    private static final int[] constants;
    private static final int FIELD_COUNT;
    private static final int DEFAULT_VALUE;
    private static final int MAX_LENGTH;
    private static final String storageKey;
    private static final String fieldSuffix;
    private static final String savedMessage;
    private static final String saveFailedMessage;
    private static final String title;
    private static final String label1;
    private static final String label2;
    private static final String label3;
    private static final String label4;
    private static final String label5;
    private static final String saveLabel;
    private static final String backLabel;
    private static final String modeLabel;
    private static final String optionOn;
    private static final String optionOff;
    private static final String errorPrefix;
    private static final String constantData;
    
    static {
        title = decodeString(new byte[] {});
        label1 = decodeString(new byte[] {});
        label2 = decodeString(new byte[] {});
        label3 = decodeString(new byte[] {});
        label4 = decodeString(new byte[] {});
        label5 = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        modeLabel = decodeString(new byte[] {});
        optionOn = decodeString(new byte[] {});
        optionOff = decodeString(new byte[] {});
        fieldSuffix = decodeString(new byte[] {});
        storageKey = decodeString(new byte[] {});
        errorPrefix = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        saveFailedMessage = decodeString(new byte[] {});
        constantData = decodeString(new byte[] {});
        
        // Every four chars form one int, big-endian, with the char at i*4 in the top byte; chars
        // left over after the last full group of four are ignored.
        int count = constantData.length() / 4;
        int[] pool = new int[count];
        for (int i = 0; i < count; i++) {
            pool[i] = constantData.charAt(i * 4) << 24 | constantData.charAt(i * 4 + 1) << 16
                    | constantData.charAt(i * 4 + 2) << 8 | constantData.charAt(i * 4 + 3);
        }
        constants = pool;
        
        // `FIELD_COUNT` sizes `values`, `fields` and the label array, and the loops run from index
        // `constants[1]` up to it.
        FIELD_COUNT = constants[0];
        DEFAULT_VALUE = constants[8];
        MAX_LENGTH = constants[6];
    }
    
    /**
     * Holds one skill id per slot and is shared by the form, `loadValues` and `applyValues`.
     * `DEFAULT_VALUE` marks an empty slot that `applyValues` skips.
     */
    public static int[] values;
    /**
     * While false, `applyValues` returns at once; this flag is saved as the record's first byte.
     */
    public static boolean enabled; 
    
    private final TextField[] fields;
    private final ChoiceGroup modeChoice;
    private final Command saveCommand;
    private final Command backCommand;
    private final String[] labels;
    
    /**
     * The form is created lazily by `getInstance`, and `loadValues` refreshes it only once it
     * exists.
     */
    private static SettingsForm2 instance;

    /**
     * Labels and mode options are placed at indices taken from the constant pool. Each text field
     * is created showing the current `values` entry, so `values` must already be filled, which the
     * second static block does.
     */
    private SettingsForm2() {
        super(title);
        this.fields = new TextField[FIELD_COUNT];
        
        String[] labelsTemp = new String[FIELD_COUNT];
        labelsTemp[constants[1]] = label1;
        labelsTemp[constants[2]] = label2;
        labelsTemp[constants[3]] = label3;
        labelsTemp[constants[4]] = label4;
        labelsTemp[constants[5]] = label5;
        labels = labelsTemp;
        
        saveCommand = new Command(saveLabel, constants[5], constants[2]);
        backCommand = new Command(backLabel, constants[4], constants[3]);
        
        // mode choice
        String[] options = new String[constants[3]];
        options[constants[1]] = optionOn;
        options[constants[2]] = optionOff;
        modeChoice = new ChoiceGroup(modeLabel, constants[2], options, null);
        append(modeChoice);
        
        for (int i = constants[1]; i < FIELD_COUNT; i++) {
            fields[i] = new TextField(labels[i] + fieldSuffix, String.valueOf(values[i]), MAX_LENGTH, constants[1]);
            append(fields[i]);
        }
        
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Either command returns to the game canvas; only the save command persists input first.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            saveValues();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    private void refreshView() {
        // The selected mode option is chosen from `enabled`, and the text fields are overwritten
        // with `values`, discarding unsaved edits.
        modeChoice.setSelectedIndex(enabled ? constants[1] : constants[2], constants[2] != 0);
        for (int i = constants[1]; i < FIELD_COUNT; i++) {
            fields[i].setString(String.valueOf(values[i]));
        }
    }

    public static SettingsForm2 getInstance() {
        if (instance == null) {
            instance = new SettingsForm2();
        }
        instance.refreshView();
        return instance;
    }

    public static void applyValues(boolean forceRefresh) {
        if (!enabled) {
            return;
        }
        
        Unit player = Unit.getInstance();
        if (player == null || player.skills == null) {
            return;
        }
        
        // Slots whose id equals `DEFAULT_VALUE`, or whose skill the player lacks, are skipped
        // without touching the hotkeys.
        for (int slot = constants[1]; slot < values.length; slot++) {
            int skillId = values[slot];
            if (skillId == DEFAULT_VALUE) {
                continue;
            }
            
            Cooldown skill = player.findSkill(skillId);
            if (skill == null) {
                continue;
            }
            
            // move the skill into its slot unless the slot already holds it
            Cooldown current = World.getHotKeySkill(slot);
            // Takes `constants[1]` when the slot already holds this skill id and `constants[2]`
            // otherwise; the move request runs only when the chosen value is nonzero.
            int needsMove = current != null && current.skin.ordinal == skillId ? constants[1] : constants[2];
            
            if (needsMove != 0) {
                Object[] moveArgs = new Object[constants[3]];
                moveArgs[constants[1]] = skill;
                moveArgs[constants[2]] = String.valueOf(slot);
                // The request passes the skill and the slot number as a string to `World.handle`
                // under code `constants[9]`.
                World.getInstance().handle(constants[9], moveArgs);
            }
            
            // check whether activeSkill/queuedAction must be updated
            int needsUpdate = forceRefresh
                    || (player.activeSkill == null || player.activeSkill.skin.ordinal != skillId
                            || BaseTask.activeSkill == null || BaseTask.activeSkill.skin.ordinal != skillId)
                    ? constants[2] : constants[1];
            
            // For slot 0, the player's active skill, queued action and `BaseTask.activeSkill` all
            // get the same `Cooldown`, so the three stay in step.
            if (slot == 0 && (needsMove != 0 || needsUpdate != 0)) {
                Cooldown newActive = skill;
                player.activeSkill = newActive;
                player.queuedAction = newActive;
                BaseTask.activeSkill = newActive;
            }
        }
    }
    
    public static void applyAll() {
        // The `forceRefresh` argument is whether `constants[1]` is nonzero.
        applyValues(constants[1] != 0);
    }

    private void saveValues() {
        try {
            // `enabled` is set from the option index before any parsing, so it changes in memory
            // even if the write later fails.
            enabled = (modeChoice.getSelectedIndex() == 0) ? (constants[2] & 1) != 0 : (constants[1] & 1) != 0;
            for (int i = constants[1]; i < FIELD_COUNT; i++) {
                try {
                    // A field that does not parse as an integer, including a blank one, stores
                    // `DEFAULT_VALUE`.
                    values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception e) {
                    values[i] = DEFAULT_VALUE;
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The record holds one mode byte, then one big-endian int per slot from index
            // `constants[1]`, the same order `loadValues` reads.
            dos.writeByte(enabled ? constants[2] : constants[1]);
            for (int i = constants[1]; i < FIELD_COUNT; i++) {
                dos.writeInt(values[i]);
            }
            dos.flush();
            RecordStoreUtil.writeRecord(storageKey, baos.toByteArray());
            
            Notifier.enqueueText(savedMessage);
        } catch (Exception e) {
            Notifier.enqueueText(saveFailedMessage);
        }
    }

    public static void loadValues() {
        try {
            // With no stored record, the defaults from the static block stay in place.
            byte[] data = RecordStoreUtil.readRecord(storageKey);
            if (data == null) {
                return;
            }
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            // The mode byte is read only when the record reaches `constants[7]` bytes; otherwise
            // the ints are read from the first byte. A record that is too short ends in an
            // `EOFException`, which is reported through `Notifier` after the earlier slots have
            // been overwritten.
            if (data.length >= constants[7]) {
                byte modeByte = dis.readByte();
                enabled = modeByte == constants[2] ? (constants[2] & 1) != 0 : (constants[1] & 1) != 0;
            }
            for (int i = constants[1]; i < FIELD_COUNT; i++) {
                values[i] = dis.readInt();
            }
            if (instance != null) {
                instance.refreshView();
            }
        } catch (Exception e) {
            Notifier.enqueueText(errorPrefix + e.getMessage());
        }
    }

    static {
        // This block runs after the first static block in textual order, so `constants`,
        // `FIELD_COUNT` and `DEFAULT_VALUE` are already set. It marks five slots as empty.
        values = new int[FIELD_COUNT];
        values[constants[1]] = DEFAULT_VALUE;
        values[constants[2]] = DEFAULT_VALUE;
        values[constants[3]] = DEFAULT_VALUE;
        values[constants[4]] = DEFAULT_VALUE;
        values[constants[5]] = DEFAULT_VALUE;
        enabled = constants[1] != 0; 
    }
}
