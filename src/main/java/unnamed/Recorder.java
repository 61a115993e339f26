/*
 * Keeps one shared menu model: a list of MenuItem entries with a cursor, a list of unique label
 * strings, and static flags. getInstance builds it on first use and reset drops it, so the next
 * call builds a fresh one with four seeded entries. Callers move the cursor with moveNext,
 * movePrevious, select and selectLast, read the entry under it with current, and add text through
 * setItem, which finds or creates the entry by label. Static init unpacks numbers from
 * encodedNumbers, so initLocalized must run first.
 */
package unnamed;

public final class Recorder
{
  public static boolean paused;
  public static boolean loaded;
  public static boolean useLocalized;
  public SynchronizedVector items;
  public SynchronizedVector labels;
  private static Recorder instance;
  /**
   * Index into items; moveNext and movePrevious wrap it within the list, while setCursor stores
   * any value as given.
   */
  public int cursor;
  public static boolean visible;
  public static boolean ready;
  public static boolean sound;
  public static boolean active;
  private static int[] numbers;
  
  /**
   * Seeds four entries, each labelled with element numbers[1] of a Texts array, then fills each
   * from other elements of the same array; findItem returns the first label match, so the four
   * labels must differ for each fill to reach its own entry.
   */
  public Recorder() {
    this.items = new SynchronizedVector();
    
    this.cursor = numbers[1];
    this.labels = new SynchronizedVector();

    this.items.addElement(new MenuItem(Texts.menuLabels[numbers[1]], numbers[1]));
    this.items.addElement(new MenuItem(Texts.menuValues[numbers[1]], numbers[0]));
    this.items.addElement(new MenuItem(Texts.menuHints[numbers[1]], numbers[2]));
    this.items.addElement(new MenuItem(Texts.menuIcons[numbers[1]], numbers[3]));

    MenuItem hintsItem = findItem(Texts.menuHints[numbers[1]]);
    hintsItem.addLines(Texts.menuHints[numbers[0]] + "");
    hintsItem.addLines(Texts.menuHints[numbers[4]] + "");
    hintsItem.addLines(Texts.menuHints[numbers[2]] + "");
    
    findItem(Texts.menuValues[numbers[1]]).addLines(Texts.menuValues[numbers[0]] + "");
    findItem(Texts.menuIcons[numbers[1]]).addLines(Texts.menuIcons[numbers[0]] + "");
    findItem(Texts.menuLabels[numbers[1]]).addLines(Texts.menuLabels[numbers[0]] + "");
  }
  private static String encodedNumbers; private static String localizedFallback; private static int opaqueKey; // compared with itself, so the guarded blocks never run
  
  public static Recorder getInstance() {
    if (instance == null) {
      instance = new Recorder();
      return instance;
    } 
    return instance;
  }
  
  private static void initLocalized() {
    if (opaqueKey != opaqueKey) { int guard = opaqueKey; }
    
    localizedFallback = decodeString(new byte[] {});
    encodedNumbers = decodeString(new byte[] {});
  }
  
  static {
    initLocalized();
    initNumbers();
  }
  
  public final void setCursor(int cursor) {
    this.cursor = cursor;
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
  
  /**
   * Steps forward by numbers[0]; going past the last index wraps to numbers[1].
   */
  public final void moveNext() {
    this.cursor += numbers[0];
    
    if (this.cursor > this.items.size() - numbers[0]) {
      this.cursor = numbers[1];
    }
  }
  
  public final void select(MenuItem item) {
    this.cursor = this.items.indexOf(item);
  }
  
  /**
   * Unless Clock.auxiliaryFlag is set, the new entry starts with one line of Texts.emptyText; it
   * is appended at the end of items.
   */
  public final MenuItem addItem(String label) {
    MenuItem menuItem = new MenuItem(label, numbers[4]);
    if (!Clock.auxiliaryFlag) {
      menuItem.addLines(Texts.emptyText + "");
    }
    this.items.addElement(menuItem);
    return menuItem;
  }
  
  /**
   * The name argument is not consulted; the answer is the shared visible flag.
   */
  public static boolean isVisible(String name) {
    return visible;
  }
  
  /**
   * Only the current player's own name, and only while useLocalized is set, is replaced by
   * localizedFallback; null or other names come back unchanged.
   */
  public static String localize(String name) {
    Unit player = Unit.getInstance();
    if (useLocalized && player != null && name != null && name.equals(player.name)) {
      return localizedFallback;
    }
    return name;
  }
  
  /**
   * Removes only the first equal entry; addLabel keeps duplicates out, so at most one exists when
   * labels are added only through it.
   */
  public final void removeLabel(String label) {
    for (int index = numbers[1]; index < this.labels.size(); index++) {
      if (((String)this.labels.elementAt(index)).equals(label)) {
        this.labels.removeElementAt(index);
        return;
      } 
    } 
  }
  
  public final void selectLast() {
    this.cursor = this.items.size() - numbers[0];
  }
  
  public final MenuItem current() {
    return (MenuItem)this.items.elementAt(this.cursor);
  }
  
  /**
   * Linear search by exact label, returning null when absent, which setItem treats as the cue to
   * create the entry.
   */
  public final MenuItem findItem(String label) {
    for (int index = numbers[1]; index < this.items.size(); index++) {
      MenuItem menuItem = (MenuItem)this.items.elementAt(index);
      if (menuItem.label.equals(label)) {
        return menuItem;
      }
    } 
    return null;
  }
  
  public final void setItem(String label, String key, String value) {
    MenuItem menuItem = findItem(label);
    if (menuItem == null) {
      menuItem = addItem(label);
    }
    menuItem.addKeyValue(key, value);
  }
  
  /**
   * All four flags must be set, as setFlags(true) does, to reach the first branch.
   */
  public static boolean isReady() {
    if (ready && loaded && visible && active) {
      return (numbers[0] != 0);
    }
    return (numbers[1] != 0);
  }
  
  /**
   * Below zero wraps to the last index, size - numbers[0], the same value selectLast uses.
   */
  public final void movePrevious() {
    this.cursor -= numbers[0];
    
    if (this.cursor < 0) {
      this.cursor = this.items.size() - numbers[0];
    }
  }
  
  public final boolean hasLabel(String label) {
    for (int index = numbers[1]; index < this.labels.size(); index++) {
      if (((String)this.labels.elementAt(index)).equals(label)) {
        return (numbers[0] != 0);
      }
    } 
    
    return (numbers[1] != 0);
  }
  
  /**
   * Same masking and 16-bit checksum as the copies in Logger and MenuItem; a checksum mismatch or
   * encoding failure gives the empty string.
   */
  private static String decodeString(byte[] data) {
    if (opaqueKey != opaqueKey) { int guard = opaqueKey; }
    int i = data.length - 2;
    byte[] decoded = new byte[i];
    byte[] key = {};
    for (int index = 0; index < i; index++) {
      decoded[index] = (byte)((data[index] & 0xFF ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 0xF] & 0xFF) - (key[index & 0xF] & 0xFF) & 0xFF);
    }
    
    // the last two bytes hold a checksum of the decoded text
    int j = 0;
    for (int index = 0; index < i; index++) {
      j = j * 31 + (decoded[index] & 0xFF) & 0xFFFF;
    }
    
    if (j != ((data[i] & 0xFF) << 8 | data[i + 1] & 0xFF)) return "";
    
    try {
      return new String(decoded, 0, i, "UTF-8");
    } catch (Exception exception) {
      return "";
    } 
  }
  
  /**
   * Set semantics: an equal string already present is not added again.
   */
  public final void addLabel(String label) {
    for (int index = numbers[1]; index < this.labels.size(); index++) {
      if (((String)this.labels.elementAt(index)).equals(label)) {
        return;
      }
    } 
    this.labels.addElement(label);
  }
  
  /**
   * The next getInstance call constructs and reseeds a new model; references already held to the
   * old one still point at it.
   */
  public static void reset() {
    instance = null;
  }
  
  /**
   * The chained assignment gives all four flags the same value.
   */
  public static void setFlags(boolean enabled) {
    ready = loaded = visible = active = enabled;
  }
}
