/*
 * Shows a text bubble above a Unit and keeps it tied to that unit. create wraps the text to a
 * width, anchors the bubble at the owner, makes it the owner's bubble and registers it in
 * activeEffects. On each update the bubble follows the owner, counts lifeTicks down and slides
 * offsetY toward its floor. It drops itself from both effect lists once the owner shows another
 * bubble or none, or its time runs out. Multi-line text becomes pages: the static current bubble
 * holds all lines and a MenuItem2 whose action handle() answers by creating the next page.
 */
package unnamed;

public final class Logger extends GameObject implements Handler {
  /**
   * The paged bubble now on screen, shared by createFromText and handle(); handle() works on this
   * field rather than on its own instance, and nulls it after the last page.
   */
  public static Logger current = null; private String[] lines;
  private String[] allLines;
  private int lineIndex;
  public MenuItem2 nextItem = null;
  
  private Unit owner;
  
  /**
   * Read when each instance is built, which is after the static block has filled numbers; create
   * may then narrow it for short text or replace it based on the screen width.
   */
  private int width = numbers[0];
  
  private int offsetY;
  private int anchorX;
  private int textTop;
  private int anchorY;
  
  private static int[] numbers;
  /**
   * Counts down by numbers[2] per update while positive; the bubble times out only when the count
   * lands exactly on zero.
   */
  private int lifeTicks;
  private static String encodedNumbers;
  
  /**
   * Runs once per tick; the owner's position is copied first so the removal test and the next
   * render see the bubble where the unit now is.
   */
  @Override
  public final void update() {
    // With an owner the anchor is refreshed every tick so the bubble moves with the unit, and
    // textTop lifts it above the unit's height.
    if (this.owner != null) {
      this.anchorX = this.owner.posX;
      this.anchorY = this.owner.posY;
      this.textTop = this.owner.height + numbers[5];
    } 
    if (this.lifeTicks > 0) this.lifeTicks -= numbers[2];
    
    if (this.offsetY > numbers[2]) this.offsetY -= numbers[2];
    
    // Three ways out: the owner now shows a different bubble (a newer create replaced this one),
    // the owner's bubble was cleared (handle() after the last page), or the lifetime reached zero.
    if ((this.owner != null && this.owner.bubble != null && this.owner.bubble != this) || (this.owner != null && this.owner.bubble == null) || this.lifeTicks == 0) {
      
      idleEffects.removeElement(this);
      activeEffects.removeElement(this);
    } 
  }
  private static int opaqueKey; // compared with itself, so the guarded blocks never run
  
  /**
   * owner must be non-null here, since its position is read and its bubble field is set
   * unconditionally.
   */
  public static Logger create(String text, int lifeTicks, Unit owner) {
    Logger logger = new Logger();
    // Text shorter than numbers[5] chars gets the narrower width numbers[6]; the screen-width
    // check that follows overrides either choice.
    if (text.length() < numbers[5]) {
      logger.width = numbers[6];
    }
    if (Clock.screenWidth == numbers[7]) logger.width = numbers[7];
    
    logger.lines = FontRenderer.fontLabel.wrapLines(text, logger.width - numbers[5]);
    
    logger.lifeTicks = lifeTicks;
    logger.owner = owner;
    logger.anchorX = owner.posX;
    logger.anchorY = owner.posY;
    // Setting owner.bubble is what makes any older bubble of this unit remove itself on its next
    // update.
    owner.bubble = logger;
    
    // The bubble starts offset by numbers[8], and update() lowers offsetY each tick until it is no
    // longer above numbers[2].
    logger.offsetY = numbers[8];
    activeEffects.addElement(logger);
    return logger;
  }
  
  private static void initEncoded() {
    if (opaqueKey != opaqueKey) { int guard = opaqueKey; }
    byte[] data = new byte[76];
    data[0] = 38;
    data[1] = 54;
    data[2] = 106;
    data[3] = -7;
    data[4] = -122;
    data[5] = -124;
    data[6] = 112;
    data[7] = 101;
    data[8] = -93;
    data[9] = 99;
    data[10] = -33;
    data[11] = -39;
    data[12] = -119;
    data[13] = -44;
    data[14] = 53;
    data[15] = -123;
    data[16] = 30;
    data[17] = -26;
    data[18] = -102;
    data[19] = 108;
    data[20] = -10;
    data[21] = -44;
    data[22] = 32;
    data[23] = 21;
    data[24] = -115;
    data[25] = 83;
    data[26] = 15;
    data[27] = 8;
    data[28] = 57;
    data[29] = 4;
    data[31] = 10;
    data[32] = 72;
    data[33] = 22;
    data[34] = -54;
    data[35] = 125;
    data[36] = 102;
    data[37] = 45;
    data[38] = -48;
    data[39] = 2;
    data[40] = 2;
    data[41] = -64;
    data[42] = 62;
    data[43] = 59;
    data[44] = -24;
    data[45] = 52;
    data[46] = -48;
    data[47] = -6;
    data[48] = 88;
    data[49] = 70;
    data[50] = -6;
    data[51] = 45;
    data[52] = 33;
    data[53] = 116;
    data[54] = -128;
    data[55] = -11;
    data[56] = 111;
    data[57] = -13;
    data[58] = -81;
    data[59] = -85;
    data[60] = -41;
    data[61] = 49;
    data[62] = -96;
    data[63] = -86;
    data[64] = 102;
    data[65] = 121;
    data[66] = 42;
    data[67] = -35;
    data[68] = -58;
    data[69] = 87;
    data[70] = -80;
    data[71] = -91;
    data[72] = 99;
    data[73] = -89;
    data[74] = -57;
    data[75] = -84;
    encodedNumbers = decodeString(data);
  }
  
  private static String decodeString(byte[] data) {
    if (opaqueKey != opaqueKey) { int guard = opaqueKey; }
    // i excludes the two trailing checksum bytes.
    int i = data.length - 2;
    byte[] decoded = new byte[i];
    // placeholder for the 16-byte decoding key
    byte[] key = new byte[16];
    // The masks are undone per byte: XOR with index*13 and with key[(index*7+3) & 15], then
    // subtract key[index & 15], all kept to one byte.
    for (int index = 0; index < i; index++)
      decoded[index] = (byte)((data[index] & 0xFF ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 0xF] & 0xFF) - (key[index & 0xF] & 0xFF) & 0xFF); 
    // the last two bytes hold a checksum of the decoded text
    int j = 0;
    // For decoded bytes 65 and 66 the sum goes 0, 65, then 65*31+66 = 2081; the & 0xFFFF keeps it
    // to the 16 bits the two stored bytes can hold.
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
  
  /**
   * A single piece after splitting on newlines becomes a plain bubble with the caller's duration;
   * several pieces start a paged sequence whose first page is tracked in current.
   */
  public static void createFromText(String text, int duration, Unit owner) {
    String[] textLines;
    if ((textLines = MathUtil.splitString(text, "\n", numbers[1])).length == numbers[2]) {
      create(textLines[numbers[1]], duration, owner);
      return;
    } 
    // paged text keeps the fixed lifetime: handle() hands the remaining ticks on to each next page
    current = create(textLines[numbers[1]], numbers[3], owner);
    current.lineIndex = numbers[1];
    current.allLines = textLines;
    // The MenuItem2 carries action code numbers[4] with this bubble as its handler, the same code
    // handle() checks for.
    current.nextItem = new MenuItem2(Texts.nextLabel, current, numbers[4], null);
  }
  
  /**
   * Everything is placed from one baseline, anchorY - textTop - numbers[11] + offsetY; the box top
   * subtracts lines.length rows of numbers[12], so more lines grow the box upward, and subtracting
   * half the width centres it on anchorX. The fill goes first, then the outline over it, a sprite
   * frame below the box, and the text rows on top.
   */
  @Override
  public final void render(ScaledGraphics g) {
    int x = this.anchorX;
    int y = this.anchorY;
    g.setColor(numbers[9]);
    g.fillRoundRect(x - this.width / numbers[10] - numbers[2], y - this.textTop - numbers[11] + this.offsetY - this.lines.length * numbers[12] - numbers[5], this.width + numbers[10], (this.lines.length + numbers[2]) * numbers[12] + numbers[2], numbers[12], numbers[12]);
    g.setColor(numbers[1]);
    g.drawRoundRect(x - this.width / numbers[10] - numbers[2], y - this.textTop - numbers[11] + this.offsetY - this.lines.length * numbers[12] - numbers[5], this.width + numbers[2], (this.lines.length + numbers[2]) * numbers[12], numbers[12], numbers[12]);
    SpriteCache.drawSpriteFrame(g, numbers[13], x - numbers[14], y - this.textTop - numbers[11] + this.offsetY + numbers[10], numbers[1], numbers[15]);
    // Row 0 sits lines.length rows above the baseline and the last row one row above it, so the
    // text fills the box from the top down.
    for (int index = numbers[1]; index < this.lines.length; index++)
      FontRenderer.fontGold.drawText(g, this.lines[index], x, y - this.textTop - numbers[11] + this.offsetY + index * numbers[12] - this.lines.length * numbers[12] - numbers[16], numbers[10]); 
  }
  
  /**
   * Chars 0, 0, 1, 2 pack to 258; a char above 255 would spill into the next byte's place.
   */
  private static void initNumbers() {
    if (opaqueKey != opaqueKey) { int guard = opaqueKey; }
    String str = encodedNumbers;
    // Chars left over beyond a multiple of four are dropped.
    int i = str.length() / 4;
    numbers = new int[i];
    // every four chars form one big-endian int
    for (int index = 0; index < i; index++)
      numbers[index] = str.charAt(index * 4) << 24 | str.charAt(index * 4 + 1) << 16 | str.charAt(index * 4 + 2) << 8 | str.charAt(index * 4 + 3); 
  }
  
  static {
    // Order matters: initNumbers reads encodedNumbers, which initEncoded sets.
    initEncoded();
    initNumbers();
  }
  
  /**
   * The next page reuses current's owner, remaining lifeTicks, line array and next item. Past the
   * last line it clears the owner's bubble, so the visible bubble removes itself on its next
   * update, and drops current.
   */
  @Override
  public final void handle(int action, Object source) {
    if (action == numbers[4]) {
      int nextIndex = current.lineIndex;
      nextIndex++;
      if (nextIndex >= current.allLines.length) {
        current.owner.bubble = null;
        current = null;
        return;
      } 
      Logger logger;
      (logger = create(current.allLines[nextIndex], current.lifeTicks, current.owner)).lineIndex = nextIndex;
      logger.allLines = current.allLines;
      logger.nextItem = current.nextItem;
      current = logger;
    } 
  }
}
