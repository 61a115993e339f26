/*
 * Abstract base for screens that carry up to three soft-key buttons: left, center and right.
 * render draws the top bar and the three button slots over the full screen. onKey turns raw key
 * codes into flags in Clock's shared keyHeld and keyPressed arrays. update then reads those flags,
 * or ActionBar taps, and fires the matching button before calling Clock's clear routines. A key
 * press only reaches a button if onKey runs before the next update.
 */
package unnamed;

public abstract class BaseScreen
{
  /**
   * A null slot is skipped by update; it is passed as is to PanelDrawer.drawActionSlots.
   */
  MenuItem2 leftButton;
  public MenuItem2 centerButton;
  MenuItem2 rightButton;
  private static int opaqueGuard;
  /**
   * Text built by decodeString at class load; initIntTable unpacks it into intTable.
   */
  private static String encodedString;
  /**
   * Int constants used here as key-array indices, flag values and the clip origin.
   */
  private static int[] intTable;

  /**
   * initEncodedString must run first, because initIntTable reads encodedString.
   */
  static
  {
    initEncodedString();
    initIntTable();
  }

  public void render(ScaledGraphics g)
  {
    // Translating by the negative of the offset the graphics reports brings the origin back to the
    // screen corner before the clip is set.
    g.translate(-g.getOffsetX(), -g.getOffsetY());
    g.setClip(intTable[0], intTable[0], Clock.screenWidth, Clock.screenHeight);
    PanelDrawer.drawTopBar(g);
    PanelDrawer.drawActionSlots(g, this.leftButton, this.centerButton, this.rightButton);
  }

  public void onKey(int keyCode)
  {
    // Each slot has two accepted key codes; any code not listed returns at default without
    // touching Clock.
    switch (keyCode)
    {
    default:
      return;
    case -39:
    case -2:
      // The held and pressed flags for the slot both get the same table flag value.
      Clock.keyHeld[intTable[1]] = (intTable[2] != 0);
      Clock.keyPressed[intTable[1]] = (intTable[2] != 0);
      return;
    case -38:
    case -1:
      Clock.keyHeld[intTable[3]] = (intTable[2] != 0);
      Clock.keyPressed[intTable[3]] = (intTable[2] != 0);
      return;
    case -22:
    case -7:
      Clock.keyHeld[intTable[4]] = (intTable[2] != 0);
      Clock.keyPressed[intTable[4]] = (intTable[2] != 0);
      return;
    case -21:
    case -6:
      Clock.keyHeld[intTable[5]] = (intTable[2] != 0);
      Clock.keyPressed[intTable[5]] = (intTable[2] != 0);
      return;
    // Codes -5 and 10 leave the switch and set the slot at intTable[6], the same index update
    // checks for centerButton.
    case -5:
    case 10:
    }
    Clock.keyHeld[intTable[6]] = (intTable[2] != 0);
    Clock.keyPressed[intTable[6]] = (intTable[2] != 0);
  }

  private static void initEncodedString()
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    encodedString = decodeString(new byte[0]);
  }

  public void update()
  {
    MenuItem2 item;
    // Buttons are checked center, then left, then right, using key slots 6, 5 and 4, which onKey
    // fills for -5/10, -21/-6 and -22/-7.
    if ((this.centerButton != null) && ((Clock.keyPressed[intTable[6]]) || (ActionBar.isTapped(this.centerButton))))
    {
      // The key flag and pointer flags are reset before firing, so the same press or tap is not
      // read again by a later check.
      Clock.keyPressed[intTable[6]] = (intTable[0] != 0);
      Clock.pointerReleased = (intTable[0] != 0);
      ActionBar.pressedSlot = intTable[7];
      Clock.pointerTap = (intTable[0] != 0);
      item = this.centerButton;
      if (item != null)
        item.fire();
      // pressedSlot is set again once the handler has run.
      ActionBar.pressedSlot = intTable[7];
    }
    if ((this.leftButton != null) && ((Clock.keyPressed[intTable[5]]) || (ActionBar.isTapped(this.leftButton))))
    {
      Clock.keyPressed[intTable[5]] = (intTable[0] != 0);
      Clock.pointerReleased = (intTable[0] != 0);
      ActionBar.pressedSlot = intTable[7];
      Clock.pointerTap = (intTable[0] != 0);
      item = this.leftButton;
      if (item != null)
        item.fire();
      ActionBar.pressedSlot = intTable[7];
    }
    if ((this.rightButton != null) && ((Clock.keyPressed[intTable[4]]) || (ActionBar.isTapped(this.rightButton))))
    {
      Clock.keyPressed[intTable[4]] = (intTable[0] != 0);
      Clock.pointerReleased = (intTable[0] != 0);
      Clock.pointerTap = (intTable[0] != 0);
      ActionBar.pressedSlot = intTable[7];
      item = this.rightButton;
      if (item != null)
        item.fire();
      ActionBar.pressedSlot = intTable[7];
    }
    Clock.clearHeldKeys();
    Clock.clearPressedKeys();
  }

  // Unpacks four chars of the decoded string into each int of the table.
  private static void initIntTable()
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    String str = encodedString;
    // Each int takes four chars, so a length that is not a multiple of 4 drops its last chars; for
    // example, 10 chars give 2 ints. Each char is shifted as if it fits in 8 bits.
    int i = str.length() / 4;
    intTable = new int[i];
    for (int j = 0; j < i; j++)
      intTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
  }

  // Decodes the data; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeString(byte[] data)
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    // Data must hold at least the two trailing checksum bytes.
    int i = data.length - 2;
    byte[] decoded = new byte[i];
    byte[] key = new byte[0];
    for (int j = 0; j < i; j++)
      decoded[j] = (byte)((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[(j * 7 + 3 & 0xF)] & 0xFF) - (key[(j & 0xF)] & 0xFF) & 0xFF);
    int j = 0;
    for (int k = 0; k < i; k++)
      j = j * 31 + (decoded[k] & 0xFF) & 0xFFFF;
    // The stored checksum is big-endian: the high byte first, then the low byte.
    int expected = (data[i] & 0xFF) << 8 | data[(i + 1)] & 0xFF;
    if (j != expected)
      return "";
    try
    {
      // A failed UTF-8 conversion also ends in the empty string below.
      return new String(decoded, 0, i, "UTF-8");
    }
    catch (Exception e)
    {
    }
    return "";
  }
}
