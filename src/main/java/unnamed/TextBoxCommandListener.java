package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Platform callback for {@link TextBox} command events. On the OK command
 * the entered text is passed to the owning field; afterwards the game's
 * display is shown again.
 */
final class TextBoxCommandListener implements CommandListener {
  private TextInputField owner;

  private final TextBox textBox;
  private static String encodedConstants;

  private static int guard;

  private static int[] constants;

  static {
    initEncoded();
    parseConstants();
  }

  /**
   * Constructs a listener bound to a specific TextBox and its owning
   * TextInputField.
   */
  TextBoxCommandListener(TextInputField owner, TextBox textBox) {
    this.owner = owner;
    this.textBox = textBox;
  }

  private static void initEncoded() {
    if (guard != guard) {
      int value = guard;
    }

    byte byte0 = 39;
    byte byte1 = -107;
    byte byte2 = 118;
    byte byte3 = 21;
    byte byte5 = 1;
    byte[] data = new byte[]{byte0, byte1, byte2, byte3, (byte) 0, byte5};
    encodedConstants = decode(data);
  }

  /**
   * Parses the decoded string into the integer constant pool, 4 chars per
   * value.
   */
  private static void parseConstants() {
    if (guard != guard) {
      int value = guard;
    }

    String encoded = encodedConstants;
    int count = encoded.length() / 4;
    constants = new int[count];

    for (int index = 0; index < count; ++index) {
      constants[index] = (encoded.charAt(index * 4) << 24)
              | (encoded.charAt(index * 4 + 1) << 16)
              | (encoded.charAt(index * 4 + 2) << 8)
              | encoded.charAt(index * 4 + 3);
    }
  }

  /**
   * Decodes a string constant via XOR with a rolling key. The last 2 bytes
   * of the input are a checksum over the decoded bytes; if it does not
   * match, an empty string is returned.
   */
  private static String decode(byte[] data) {
    if (guard != guard) {
      int value = guard;
    }

    int length = data.length - 2;
    byte[] output = new byte[length];
    byte[] key = new byte[]{};

    for (int index = 0; index < length; ++index) {
      byte mixed = (byte) ((data[index] & 255) ^ (index * 13 & 255) ^ (key[index * 7 + 3 & 15] & 255));
      output[index] = (byte) (mixed - (key[index & 15] & 255) & 255);
    }

    int checksum = 0;

    for (int index = 0; index < length; ++index) {
      checksum = (checksum * 31 + (output[index] & 255)) & 65535;
    }

    int storedChecksum = ((data[length] & 255) << 8) | (data[length + 1] & 255);
    if (checksum != storedChecksum) {
      return "";
    }

    try {
      return new String(output, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command.getLabel().equals(Texts.okLabel)) {
      owner.setText(textBox.getString());
    }

    Display.getDisplay(TextInputField.midlet).setCurrent(TextInputField.canvas);
    TextInputField.canvas.setFullScreenMode(constants[0] != 0);
    owner.dirtyCache = constants[0] != 0;
  }
}
