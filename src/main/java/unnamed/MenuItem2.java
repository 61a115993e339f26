/*
 * A tappable button with text or an icon, bounds (x, y, width, height) and an action code. fire
 * sends the action and payload to the item's own listener if it has one, or else to the World
 * instance. isTapped tests the pointer against a bounds box that is widened by table values, keeps
 * selected set while the pointer is held inside, and reports a tap only when the tap and release
 * flags are both set. activate joins isTapped and fire for items placed at positive coordinates.
 * paint draws either the icon or a background image chosen by selected, with the text on top.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem2
{
  public String text;
  public int action;
  public Handler listener;
  public Object payload;
  /**
   * Field initializers run per instance, after the static block has filled intTable.
   */
  public int x = intTable[0];
  public int y = intTable[0];
  public String[] textLines;
  public Image icon;
  private static int opaqueGuard;
  private static String encodedString;
  private static int[] intTable;
  public int height;
  public int width;
  public boolean selected;

  static
  {
    initEncodedString();
    initIntTable();
  }

  public MenuItem2(String text, Handler listener, int action, Object payload, int x, int y)
  {
    this.width = ActionBar.slotWidth;
    this.height = ActionBar.buttonHeight;
    this.selected = (intTable[0] != 0);
    this.text = text;
    this.action = action;
    this.listener = listener;
    this.payload = payload;
    this.x = x;
    this.y = y;
    this.width = ActionBar.slotWidth;
    this.height = ActionBar.buttonHeight;
  }

  /**
   * x and y keep their table initial values, so activate needs them set before it can fire.
   */
  public MenuItem2(String text, Handler listener, int action, Object payload)
  {
    this.width = ActionBar.slotWidth;
    this.height = ActionBar.buttonHeight;
    this.selected = (intTable[0] != 0);
    this.text = text;
    this.action = action;
    this.listener = listener;
    this.payload = payload;
  }

  /**
   * listener stays null, so fire routes through World.
   */
  public MenuItem2(String text, int action, Object payload)
  {
    this.width = ActionBar.slotWidth;
    this.height = ActionBar.buttonHeight;
    this.selected = (intTable[0] != 0);
    this.text = text;
    this.action = action;
    this.payload = payload;
  }

  public MenuItem2(String text, int action)
  {
    this.width = ActionBar.slotWidth;
    this.height = ActionBar.buttonHeight;
    this.selected = (intTable[0] != 0);
    this.text = text;
    this.action = action;
  }

  // The code argument is ignored; the action is always reset from the table.
  public MenuItem2(String text, int code, int x, int y)
  {
    this.width = ActionBar.slotWidth;
    this.height = ActionBar.buttonHeight;
    this.selected = (intTable[0] != 0);
    this.text = text;
    this.action = intTable[0];
    this.x = x;
    this.y = y;
  }

  public final void fire()
  {
    // An action of zero or below makes fire do nothing.
    if (this.action > 0)
    {
      if (this.listener != null)
      {
        this.listener.handle(this.action, this.payload);
        return;
      }
      World.getInstance().handle(this.action, this.payload);
    }
  }

  // Unpacks four chars of the decoded string into each int of the table.
  private static void initIntTable()
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    String str = encodedString;
    int i = str.length() / 4;
    intTable = new int[i];
    for (int j = 0; j < i; j++)
      intTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
  }

  public final void activate()
  {
    // The positive-coordinate test keeps items at or left of, or above, the origin from firing
    // here.
    if ((this.x > 0) && (this.y > 0) && (isTapped()))
    {
      fire();
      // Once fired, the held-pointer flag and the highlight are reset from the table flag.
      Clock.pointerHeld = (intTable[0] != 0);
      this.selected = (intTable[0] != 0);
    }
  }

  public final boolean isTapped()
  {
    // Cleared on every call, so the highlight lasts only while each call finds the pointer held
    // inside.
    this.selected = (intTable[0] != 0);
    // The hit box is shifted by intTable[2] and grown by intTable[4] on each axis.
    if (Clock.isPointerIn(this.x - intTable[2], this.y - intTable[2], this.width + intTable[4], this.height + intTable[4]))
    {
      if (Clock.pointerHeld)
        this.selected = (intTable[5] != 0);
      // A tap counts only when Clock has both pointerTap and pointerReleased set.
      if ((Clock.pointerTap) && (Clock.pointerReleased))
        return intTable[5] != 0;
    }
    return intTable[0] != 0;
  }

  private static void initEncodedString()
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    encodedString = decodeString(new byte[0]);
  }

  public final void paint(ScaledGraphics g)
  {
    if (this.icon != null)
    {
      // The icon position is offset by its own size divided by intTable[1], and intTable[2] is the
      // anchor.
      g.drawImage(this.icon, this.x + ScaledGraphics.getImageWidth(this.icon) / intTable[1], this.y + ScaledGraphics.getImageHeight(this.icon) / intTable[1], intTable[2]);
      return;
    }
    if (this.text != "")
      if (this.selected)
        g.drawImage(World.selectedButtonImage, this.x, this.y, intTable[0]);
      else
        g.drawImage(World.buttonImage, this.x, this.y, intTable[0]);
    // The text is drawn with the dialog font over whichever background was chosen.
    FontRenderer font = FontRenderer.fontDialog;
    font.drawText(g, this.text, this.x + intTable[3], this.y + intTable[4], intTable[1]);
  }

  // Decodes the data; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeString(byte[] data)
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    int i = data.length - 2;
    byte[] decoded = new byte[i];
    byte[] key = new byte[0];
    for (int j = 0; j < i; j++)
      decoded[j] = (byte)((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[(j * 7 + 3 & 0xF)] & 0xFF) - (key[(j & 0xF)] & 0xFF) & 0xFF);
    int j = 0;
    for (int k = 0; k < i; k++)
      j = j * 31 + (decoded[k] & 0xFF) & 0xFFFF;
    int expected = (data[i] & 0xFF) << 8 | data[(i + 1)] & 0xFF;
    if (j != expected)
      return "";
    try
    {
      return new String(decoded, 0, i, "UTF-8");
    }
    catch (Exception e)
    {
    }
    return "";
  }
}
