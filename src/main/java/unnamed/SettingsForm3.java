/*
 * Settings screen that shows stored game options as choice groups and a numeric text field, saves
 * them into one record, and reloads them at startup. The static block fills the labels and a table
 * of integer constants first, and every item index, choice type and command type is read from that
 * table. The public static fields are the live settings: the constructor shows them, the save
 * command refreshes them from the widgets, and loadSettings fills them from the record store. The
 * save and load methods must keep the same field order.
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

public class SettingsForm3 extends Form implements CommandListener {
  private ChoiceGroup modeGroup;
  private ChoiceGroup sizeGroup;
  private ChoiceGroup styleGroup;
  private ChoiceGroup sortGroup;
  private ChoiceGroup flagsGroup;
  private TextField valueField;
  private Command saveCommand;
  /**
   * Live settings shared with the rest of the game; the constructor only shows whatever these hold
   * when the form is built.
   */
  public static int modeIndex;
  public static int sizeIndex;
  public static int styleIndex;
  public static int sortIndex;
  public static int valueInt;
  public static boolean soundOn;
  private static boolean vibrateOn;
  private static String formTitle;
  private static String modeGroupLabel;
  private static String modeOptionA;
  private static String modeOptionB;
  private static String sizeGroupLabel;
  private static String sizeOptionA;
  private static String sizeOptionB;
  private static String sizeOptionC;
  private static String sizeOptionD;
  private static String styleGroupLabel;
  private static String styleOptionA;
  private static String styleOptionB;
  private static String sortGroupLabel;
  private static String sortOptionA;
  private static String sortOptionB;
  private static String flagsGroupLabel;
  private static String flagsOptionA;
  private static String flagsOptionB;
  private static String valueFieldLabel;
  private static String saveCommandText;
  private static String helpCommandText;
  private static String settingsStoreName;
  private static String savedMessage;
  /**
   * Decoded by initStrings and then unpacked by decodeConstants into constants.
   */
  private static String constantsEncoded;
  /**
   * Every array size, item index, choice type, text field limit and command type in this class is
   * read from this table.
   */
  private static int[] constants;
  private static int opaqueSeed;

  static {
    // initStrings must run first, because decodeConstants reads constantsEncoded, which
    // initStrings sets.
    initStrings();
    decodeConstants();
    // Defaults, used until loadSettings reads a stored record; both flags start from the same
    // constant.
    valueInt = constants[7];
    soundOn = constants[2] != 0;
    vibrateOn = constants[2] != 0;
  }

  public SettingsForm3() {
    super(formTitle);

    // The array length constants[1] must be larger than both constants[0] and constants[2], or
    // these stores throw ArrayIndexOutOfBoundsException; the same holds for each item array below.
    String[] modeItems = new String[constants[1]];
    modeItems[constants[2]] = modeOptionA;
    modeItems[constants[0]] = modeOptionB;
    modeGroup = new ChoiceGroup(modeGroupLabel, constants[0], modeItems, null);
    append(modeGroup);

    String[] sizeItems = new String[constants[3]];
    sizeItems[constants[2]] = sizeOptionA;
    sizeItems[constants[0]] = sizeOptionB;
    sizeItems[constants[1]] = sizeOptionC;
    sizeItems[constants[4]] = sizeOptionD;
    sizeGroup = new ChoiceGroup(sizeGroupLabel, constants[0], sizeItems, null);
    append(sizeGroup);

    String[] styleItems = new String[constants[1]];
    styleItems[constants[2]] = styleOptionA;
    styleItems[constants[0]] = styleOptionB;
    styleGroup = new ChoiceGroup(styleGroupLabel, constants[0], styleItems, null);
    append(styleGroup);

    String[] sortItems = new String[constants[1]];
    sortItems[constants[2]] = sortOptionA;
    sortItems[constants[0]] = sortOptionB;
    sortGroup = new ChoiceGroup(sortGroupLabel, constants[0], sortItems, null);
    append(sortGroup);

    String[] flagsItems = new String[constants[1]];
    flagsItems[constants[2]] = flagsOptionA;
    flagsItems[constants[0]] = flagsOptionB;
    // Unlike the other groups, this one takes constants[1] as its choice type, so each of its two
    // items is set on its own in the constructor and read on its own by isSelected in
    // commandAction.
    flagsGroup = new ChoiceGroup(flagsGroupLabel, constants[1], flagsItems, null);
    append(flagsGroup);

    // The initial text is the current valueInt, the maximum length is constants[5] and the input
    // constraint is constants[1].
    valueField = new TextField(valueFieldLabel, String.valueOf(valueInt), constants[5], constants[1]);
    append(valueField);

    // commandAction checks for this instance by reference; the second command is not stored, so it
    // falls through to the return-to-game step.
    saveCommand = new Command(saveCommandText, constants[3], constants[2]);
    addCommand(saveCommand);
    addCommand(new Command(helpCommandText, constants[6], constants[2]));
    setCommandListener(this);

    // Selections are set after all groups are appended, taking the current static indices; an
    // index outside a group's range makes setSelectedIndex throw.
    sizeGroup.setSelectedIndex(sizeIndex, constants[0] != 0);
    styleGroup.setSelectedIndex(styleIndex, constants[0] != 0);
    sortGroup.setSelectedIndex(sortIndex, constants[0] != 0);
    // Item constants[2] mirrors vibrateOn and item constants[0] mirrors soundOn; commandAction
    // reads the same indices back.
    flagsGroup.setSelectedIndex(constants[2], vibrateOn);
    flagsGroup.setSelectedIndex(constants[0], soundOn);
    modeGroup.setSelectedIndex(modeIndex, constants[0] != 0);
  }

  // Each group of four chars packs one int.
  private static void decodeConstants() {
    int seed = opaqueSeed;
    String encoded = constantsEncoded;
    // Integer division drops any trailing chars: a 10-char string gives 2 ints.
    int size = encoded.length() / 4;
    constants = new int[size];
    for (int i = 0; i < size; i++) {
      int a = (int) encoded.charAt(i * 4);
      int b = (int) encoded.charAt(i * 4 + 1);
      int c = (int) encoded.charAt(i * 4 + 2);
      int d = (int) encoded.charAt(i * 4 + 3);
      // Big-endian packing: chars 0, 0, 1, 2 give 258. The shifted values are not masked, so a
      // char above 0xFF would overlap the bits of its neighbour.
      constants[i] = (a << 24) | (b << 16) | (c << 8) | d;
    }
  }

  private static void initStrings() {
    int seed = opaqueSeed;
    byte[] t;

    // formTitle
    t = new byte[] {};
    formTitle = decodeString(t);

    // modeGroupLabel
    t = new byte[] {};
    modeGroupLabel = decodeString(t);

    // modeOptionA
    t = new byte[] {};
    modeOptionA = decodeString(t);

    // modeOptionB
    t = new byte[] {};
    modeOptionB = decodeString(t);

    // sizeGroupLabel
    t = new byte[] {};
    sizeGroupLabel = decodeString(t);

    // sizeOptionA
    t = new byte[] {};
    sizeOptionA = decodeString(t);

    // sizeOptionB
    t = new byte[] {};
    sizeOptionB = decodeString(t);

    // sizeOptionC
    t = new byte[] {
      90, -16, -48, 6, 89, 38, 81, 95, 48, -46, 20, -85, 114, -71, 80, -42, 64, -85, -106, 101, 17, 0, 25, -37, -52, -36, -74
    };
    sizeOptionC = decodeString(t);

    // sizeOptionD
    t = new byte[] {};
    sizeOptionD = decodeString(t);

    // styleGroupLabel
    t = new byte[] {};
    styleGroupLabel = decodeString(t);

    // styleOptionA
    t = new byte[] {};
    styleOptionA = decodeString(t);

    // styleOptionB
    t = new byte[] {};
    styleOptionB = decodeString(t);

    // sortGroupLabel
    t = new byte[] {};
    sortGroupLabel = decodeString(t);

    // sortOptionA
    t = new byte[] {};
    sortOptionA = decodeString(t);

    // sortOptionB
    t = new byte[] {};
    sortOptionB = decodeString(t);

    // flagsGroupLabel
    t = new byte[] {};
    flagsGroupLabel = decodeString(t);

    // flagsOptionA
    t = new byte[] {};
    flagsOptionA = decodeString(t);

    // flagsOptionB
    t = new byte[] {};
    flagsOptionB = decodeString(t);

    // valueFieldLabel
    t = new byte[] {};
    valueFieldLabel = decodeString(t);

    // saveCommandText
    t = new byte[] {};
    saveCommandText = decodeString(t);

    // helpCommandText
    t = new byte[] {};
    helpCommandText = decodeString(t);

    // settingsStoreName
    t = new byte[] {};
    settingsStoreName = decodeString(t);

    // savedMessage
    t = new byte[] {};
    savedMessage = decodeString(t);

    // constantsEncoded
    t = new byte[] {};
    constantsEncoded = decodeString(t);

  }

  // The last two bytes hold a checksum of the decoded text.
  private static String decodeString(byte[] t) {
    int seed = opaqueSeed;
    // The text is every byte except the final two checksum bytes.
    int len = t.length - 2;
    byte[] salt = new byte[len];
    byte[] key = {};

    for (int i = 0; i < len; i++) {
      int a = t[i] & 0xFF;
      // Each output byte is ((key[b] ^ input ^ (i*13 & 0xFF)) - key[c]) & 0xFF, with b stepping by
      // 7 and c by 1, both wrapping at 16; at i = 2, b = 1, c = 2 and the XOR term is 26.
      int b = (i * 7 + 3) & 0x0F;
      int c = i & 0x0F;
      int d = key[b] & 0xFF;
      int e = key[c] & 0xFF;
      int f = (i * 13) & 0xFF;
      int g = (d ^ a) ^ f;
      int h = (g - e) & 0xFF;
      salt[i] = (byte) h;
    }
    // Rolling hash kept to 16 bits: for decoded bytes 65, 66 the sum is 65 and then 65*31+66 =
    // 2081, which is 0x0821.
    int sum = 0;
    for (int i = 0; i < len; i++) {
      sum = (sum * 31 + (salt[i] & 0xFF)) & 0xFFFF;
    }
    // The stored checksum is big-endian, high byte first.
    int hi = t[len] & 0xFF;
    int lo = t[len + 1] & 0xFF;
    int expected = (hi << 8) | lo;
    // A mismatch yields the empty string instead of an exception.
    if (sum != expected)
      return "";
    try {
      return new String(salt, 0, len, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }

  /**
   * Reads the seven fields in the same order commandAction writes them: five ints and two
   * booleans, 22 bytes in all. With no record, the statics are left unchanged.
   */
  static void loadSettings() {
    byte[] data = RecordStoreUtil.readRecord(settingsStoreName);
    if (data != null) {
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);
      try {
        // A short or broken record throws partway through; fields read before that point keep
        // their new values, the rest keep their old ones, and the exception is ignored.
        sizeIndex = dis.readInt();
        styleIndex = dis.readInt();
        sortIndex = dis.readInt();
        valueInt = dis.readInt();
        vibrateOn = dis.readBoolean();
        soundOn = dis.readBoolean();
        modeIndex = dis.readInt();
        dis.close();
        bais.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Only the save command writes; any other command just goes back to the game canvas.
   */
  public void commandAction(Command cmd, Displayable d) {
    if (cmd == saveCommand) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      try {
        // The statics are overwritten from the widgets before anything is written, so later code
        // sees the new values even if the write fails.
        sizeIndex = sizeGroup.getSelectedIndex();
        styleIndex = styleGroup.getSelectedIndex();
        sortIndex = sortGroup.getSelectedIndex();
        // Non-numeric text throws NumberFormatException here and goes to the catch block.
        valueInt = Integer.parseInt(valueField.getString());
        vibrateOn = flagsGroup.isSelected(constants[2]);
        soundOn = flagsGroup.isSelected(constants[0]);
        modeIndex = modeGroup.getSelectedIndex();
        // This field order is the record layout that loadSettings expects; changing one side
        // requires changing the other.
        dos.writeInt(sizeIndex);
        dos.writeInt(styleIndex);
        dos.writeInt(sortIndex);
        dos.writeInt(valueInt);
        dos.writeBoolean(vibrateOn);
        dos.writeBoolean(soundOn);
        dos.writeInt(modeIndex);
        // The record is taken from the buffer before the flush calls, which works here because
        // writes to a byte array output are not held back.
        RecordStoreUtil.writeRecord(settingsStoreName, baos.toByteArray());
        dos.flush();
        baos.flush();
        Notifier.enqueueText(savedMessage);
      } catch (Exception e) {
        // On any failure the statics are reloaded from the stored record and the method returns
        // early, so the form stays on screen.
        loadSettings();
        return;
      }
    }
    // Reached after a successful save or after any other command.
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }
}
