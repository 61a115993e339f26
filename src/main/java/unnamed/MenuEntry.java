/*
 * Holds one menu line: a kind taken from the table by a type code from 0 to 6, its row, column and
 * nesting depth, a label and an enabled flag. The constructor does not set rank.
 */
package unnamed;

public final class MenuEntry
{
  public int kind;
  public int row;
  public int column;
  public int depth;
  public String label;
  public boolean enabled;
  /**
   * Stays 0 until code outside the constructor assigns it.
   */
  public int rank;
  private static int opaqueGuard;
  private static String encodedString;
  private static int[] intTable;

  static
  {
    initEncodedString();
    initIntTable();
  }

  public MenuEntry(int type, int row, int column, String label, int depth, boolean enabled)
  {
    // A type outside 0–6 matches no case and leaves kind at its default 0.
    switch (type)
    {
    case 0:
      this.kind = intTable[0];
      break;
    case 1:
      this.kind = intTable[1];
      break;
    case 2:
      this.kind = intTable[2];
      break;
    case 3:
      this.kind = intTable[3];
      break;
    case 4:
      this.kind = intTable[4];
      break;
    case 5:
      this.kind = intTable[5];
      break;
    case 6:
      this.kind = intTable[6];
    }
    this.row = row;
    this.column = column;
    this.label = label;
    this.depth = depth;
    this.enabled = enabled;
  }

  // Decodes the data; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeString(byte[] data)
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    int i = data.length - 2;
    byte[] decoded = new byte[i];
    // Sixteen bytes match the & 0xF index masks in the loop below.
    byte[] keyBytes = new byte[16];
    // placeholder key: all zero bytes
    byte[] key = keyBytes;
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

  private static void initEncodedString()
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    encodedString = decodeString(new byte[0]);
  }

  // Unpacks four chars of the decoded string into each int of the table.
  private static void initIntTable()
  {
    if (opaqueGuard != opaqueGuard)
      opaqueGuard += 0;
    String str = encodedString;
    // Four chars make one int, and leftover chars are dropped.
    int i = str.length() / 4;
    intTable = new int[i];
    for (int j = 0; j < i; j++)
      intTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
  }
}
