/*
 * A labelled menu entry that collects wrapped text lines. addLines and addKeyValue break text with
 * fontInfo at width numbers[2] and append the pieces. When this entry is the one being shown with
 * its last line selected, they ask World to refresh the menu. They then trim the list to at most
 * numbers[3] lines, and static init fills prefix and numbers before any instance uses them.
 */
package unnamed;

public final class MenuItem {
  public String label;
  private static String prefix;
  public int type;
  public SynchronizedVector lines;
  private static String encodedNumbers;
  
  public MenuItem(String label, int type) {
    this.lines = new SynchronizedVector(); this.label = label; this.type = type; }
  private static int[] numbers; private static int opaqueKey; // compared with itself, so the guarded blocks never run
  public final void addLines(String text) {
    int refresh = numbers[0];
    // Checked before appending, since appending changes lines.size() and the selection would no
    // longer match the old last line.
    if (World.menuActive && Recorder.getInstance().current() == this && World.menuIndex == this.lines.size() - numbers[1])
    {
      refresh = numbers[1];
    }
    SynchronizedVector itemList = FontRenderer.fontInfo.breakLines(text, numbers[2]);

    for (int i = numbers[0]; i < itemList.size(); i++)
      this.lines.addElement(itemList.elementAt(i)); 
    if (refresh != 0) World.getInstance().refreshMenu();
    
    trimLines();
  }
  
  private void trimLines() {
    // Repeatedly removes the element at numbers[1], so each pass drops whichever line now sits
    // there until the size is at most numbers[3].
    while (this.lines.size() > numbers[3])
      this.lines.removeElementAt(numbers[1]); 
  }
  
  private static void initStrings() {
    if (opaqueKey != opaqueKey) { int guard = opaqueKey; }
    prefix = decodeString(new byte[] {});
    encodedNumbers = decodeString(new byte[] {});
  }
  
  private static void initNumbers() {
    if (opaqueKey != opaqueKey) { int guard = opaqueKey; }
    String str = encodedNumbers;
    int i = str.length() / 4;
    numbers = new int[i];
    // every four chars form one big-endian int
    for (int index = 0; index < i; index++) {
      numbers[index] = str.charAt(index * 4) << 24 | str.charAt(index * 4 + 1) << 16 | str.charAt(index * 4 + 2) << 8 | str.charAt(index * 4 + 3);
    }
  }
  
  static {
    initStrings();
    initNumbers();
  }
  
  private static String decodeString(byte[] data) {
    if (opaqueKey != opaqueKey) { int guard = opaqueKey; }
    int i = data.length - 2;
    byte[] decoded = new byte[i];
    byte[] key = {};
    for (int index = 0; index < i; index++)
      decoded[index] = (byte)((data[index] & 0xFF ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 0xF] & 0xFF) - (key[index & 0xF] & 0xFF) & 0xFF); 
    // the last two bytes hold a checksum of the decoded text
    int j = 0;
    for (int index = 0; index < i; index++)
      j = j * 31 + (decoded[index] & 0xFF) & 0xFFFF; 
    if (j != ((data[i] & 0xFF) << 8 | data[i + 1] & 0xFF))
      return ""; 
    try {
      return new String(decoded, 0, i, "UTF-8");
    } catch (Exception exception) {
      return "";
    } 
  }
  
  public final void addKeyValue(String key, String value) {
    int refresh = numbers[0];
    if (World.menuActive && Recorder.getInstance().current() == this && World.menuIndex == this.lines.size() - numbers[1])
      refresh = numbers[1]; 
    // The key goes on its own line after prefix; the value's wrapped pieces follow, each turned
    // into a String by the + "".
    this.lines.addElement(prefix + key);
    SynchronizedVector itemList = FontRenderer.fontInfo.breakLines(value, numbers[2]);
    for (int i = numbers[0]; i < itemList.size(); i++)
      this.lines.addElement(itemList.elementAt(i) + ""); 
    if (refresh != 0)
      World.getInstance().refreshMenu(); 
    trimLines();
  }
}
