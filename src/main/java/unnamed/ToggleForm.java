/*
 * Screen for turning a watch mode in AutoBot on or off and choosing one of two levels, then
 * returning to the game canvas. Its labels and the integer constants table are decoded once in the
 * static block, and the constants supply every item index, choice type and command type. The
 * constructor shows AutoBot's current mode and level, and the start command writes the chosen
 * state back into AutoBot's static fields. Messages are sent through Notifier and Clock.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import nso.GameMidlet;

public class ToggleForm extends Form implements CommandListener {
  private ChoiceGroup toggleGroup;
  private ChoiceGroup levelGroup;
  private Command startCommand;
  private static String formTitle;
  private static String toggleGroupLabel;
  private static String toggleOptionB;
  private static String levelGroupLabel;
  private static String levelOptionA;
  private static String levelOptionB;
  private static String startCommandText;
  private static String backCommandText;
  private static String stopMessage;
  private static String stopNotice;
  private static String switchMessage;
  private static String switchNotice;
  private static String levelNameA;
  private static String levelNameB;
  private static String startPrefix;
  private static String detailPrefix;
  private static String detailSeparator;
  private static String detailSuffix;
  private static String constantsEncoded;
  /**
   * All array sizes, item indices, choice types and command types here come from this table.
   */
  private static int[] constants;
  private static int opaqueSeed;

  static {
    // initStrings must run before decodeIntConstants, which reads constantsEncoded.
    initStrings();
    decodeIntConstants();
  }

  public ToggleForm() {
    super(formTitle);

    // The array length constants[1] must be larger than both indices constants[0] and
    // constants[2].
    String[] toggleItems = new String[constants[1]];
    // The group label doubles as the text of this first item.
    toggleItems[constants[2]] = toggleGroupLabel;
    toggleItems[constants[0]] = toggleOptionB;
    toggleGroup = new ChoiceGroup(toggleGroupLabel, constants[0], toggleItems, null);
    append(toggleGroup);

    String[] levelItems = new String[constants[1]];
    levelItems[constants[2]] = levelOptionA;
    levelItems[constants[0]] = levelOptionB;
    levelGroup = new ChoiceGroup(levelGroupLabel, constants[0], levelItems, null);
    append(levelGroup);

    // commandAction matches this instance by reference; the back command is not stored and only
    // returns to the game.
    startCommand = new Command(startCommandText, constants[3], constants[2]);
    addCommand(startCommand);
    addCommand(new Command(backCommandText, constants[4], constants[2]));
    setCommandListener(this);

    // Item constants[2] stands for watch mode on and item constants[0] for off, matching how
    // commandAction reads the selection.
    toggleGroup.setSelectedIndex(AutoBot.watchMode ? constants[2] : constants[0], constants[0] != 0);
    // AutoBot.watchLevel must be a valid item index, or setSelectedIndex throws.
    levelGroup.setSelectedIndex(AutoBot.watchLevel, constants[0] != 0);
  }

  // Each group of four chars packs one int.
  private static void decodeIntConstants() {
    int seed = opaqueSeed;
    String encoded = constantsEncoded;
    // Integer division ignores a trailing partial group of chars.
    int size = encoded.length() / 4;
    constants = new int[size];
    for (int i = 0; i < size; i++) {
      int a = (int) encoded.charAt(i * 4);
      int b = (int) encoded.charAt(i * 4 + 1);
      int c = (int) encoded.charAt(i * 4 + 2);
      int d = (int) encoded.charAt(i * 4 + 3);
      // Big-endian: chars 0, 0, 1, 2 pack to 258. The chars are not masked, so any char above 0xFF
      // spills into the neighbouring byte.
      constants[i] = (a << 24) | (b << 16) | (c << 8) | d;
    }
  }

  private static void initStrings() {
    int seed = opaqueSeed;
    byte[] t;

    // formTitle
    t = new byte[] {};
    formTitle = decodeString(t);

    // toggleGroupLabel
    t = new byte[] {};
    toggleGroupLabel = decodeString(t);

    // toggleOptionB
    t = new byte[] {};
    toggleOptionB = decodeString(t);

    // levelGroupLabel
    t = new byte[] {};
    levelGroupLabel = decodeString(t);

    // levelOptionA
    t = new byte[] {};
    levelOptionA = decodeString(t);

    // levelOptionB
    t = new byte[] {};
    levelOptionB = decodeString(t);

    // startCommandText
    t = new byte[] {};
    startCommandText = decodeString(t);

    // backCommandText
    t = new byte[] {};
    backCommandText = decodeString(t);

    // stopMessage
    t = new byte[] {};
    stopMessage = decodeString(t);

    // stopNotice
    t = new byte[] {};
    stopNotice = decodeString(t);

    // switchMessage
    t = new byte[] {};
    switchMessage = decodeString(t);

    // switchNotice
    t = new byte[] {};
    switchNotice = decodeString(t);

    // levelNameA
    t = new byte[] {};
    levelNameA = decodeString(t);

    // levelNameB
    t = new byte[] {};
    levelNameB = decodeString(t);

    // startPrefix
    t = new byte[] {};
    startPrefix = decodeString(t);

    // detailPrefix
    t = new byte[] {};
    detailPrefix = decodeString(t);

    // detailSeparator
    t = new byte[] {};
    detailSeparator = decodeString(t);

    // detailSuffix
    t = new byte[] {};
    detailSuffix = decodeString(t);

    // constantsEncoded
    t = new byte[] {};
    constantsEncoded = decodeString(t);

  }

  // The last two bytes hold a checksum of the decoded text.
  private static String decodeString(byte[] t) {
    int seed = opaqueSeed;
    // Everything but the last two bytes is text; those two hold the checksum.
    int len = t.length - 2;
    byte[] salt = new byte[len];
    byte[] key = {};

    for (int i = 0; i < len; i++) {
      int a = t[i] & 0xFF;
      // Per byte, output = ((key[b] ^ input ^ (i*13 & 0xFF)) - key[c]) & 0xFF, with b = (i*7+3)
      // mod 16 and c = i mod 16; for i = 1, b = 10, c = 1 and the XOR term is 13.
      int b = (i * 7 + 3) & 0x0F;
      int c = i & 0x0F;
      int d = key[b] & 0xFF;
      int e = key[c] & 0xFF;
      int f = (i * 13) & 0xFF;
      int g = (d ^ a) ^ f;
      int h = (g - e) & 0xFF;
      salt[i] = (byte) h;
    }
    // 16-bit rolling hash: decoded bytes 65, 66 give 65*31+66 = 2081, which is 0x0821.
    int sum = 0;
    for (int i = 0; i < len; i++) {
      sum = (sum * 31 + (salt[i] & 0xFF)) & 0xFFFF;
    }
    int hi = t[len] & 0xFF;
    int lo = t[len + 1] & 0xFF;
    int expected = (hi << 8) | lo;
    // A failed check gives the empty string, not an exception.
    if (sum != expected)
      return "";
    try {
      return new String(salt, 0, len, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }

  public void commandAction(Command cmd, Displayable d) {
    if (cmd == startCommand) {
      int toggleSelection = toggleGroup.getSelectedIndex();
      int levelSelection = levelGroup.getSelectedIndex();
      // Choosing "off" changes state and notifies only when watch mode was on, so picking it twice
      // sends one message.
      if (toggleSelection == constants[0]) {
        if (AutoBot.watchMode) {
          AutoBot.watchMode = constants[2] != 0;
          Notifier.enqueueText(stopMessage);
          Clock.showNotice(stopNotice);
        }
      } else {
        // A running PlayScreen task is dropped before watch mode starts.
        if (AutoBot.currentTask instanceof PlayScreen) {
          Notifier.enqueueText(switchMessage);
          AutoBot.currentTask = null;
          Clock.showNotice(switchNotice);
        }
        AutoBot.watchMode = constants[0] != 0;
        AutoBot.watchLevel = levelSelection;
        // Both timers are zeroed and the move timer is set to the current clock time each time the
        // mode starts.
        AutoBot.lastReportTime = 0L;
        AutoBot.lastActionTime = 0L;
        AutoBot.lastMoveTime = System.currentTimeMillis();
        // Level index 0 maps to the first name and any other index to the second.
        String levelName = levelSelection == 0 ? levelNameA : levelNameB;
        Notifier.enqueueText(startPrefix + levelName + ")");
        // The notice ends with the map name and the unit's x,y position read when the command
        // runs.
        Clock.showNotice(detailPrefix + levelName + detailSeparator + Config2.mapName + detailSuffix + Unit.getInstance().posX + "," + Unit.getInstance().posY + ")");
      }
    }
    // Every command ends here, including the back command and a stop that changed nothing.
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }
}
