/*
 * Drives one layer of falling background items, either barrier tiles or animated track sprites,
 * chosen by the kind byte given to the constructor. The constructor scatters items across the
 * visible area, update() moves them each tick and respawns those that leave the view through
 * resetItem, and render() draws them relative to World.scrollPos and World.cameraY. Item positions
 * are kept multiplied by keys[1] and divided back when tested or drawn. All images, sprite strips
 * and the constant table keys are static and shared by every lane, so the static initializer must
 * finish before any instance is built.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ObstacleLane
  extends GameObject
{
  private int count;
  private byte kind;
  private SynchronizedVector items;
  private static Image barrierImage;
  private static Image trackImage;
  /**
   * Sprite strips are created lazily by the first lane of their kind and then reused by every
   * later lane.
   */
  private static TileStrip barrierSprites;
  private static TileStrip trackSprites;
  private static String barrierKey;
  private static String trackKey;
  private static String keyString;
  /**
   * Integer table unpacked from keyString; nearly every constant in this class is read from it.
   */
  private static int[] keys;
  private static int opCheck;
  
  static
  {
    // initStrings must run first, because initKeys reads keyString and the image loads read
    // barrierKey and trackKey.
    initStrings();
    initKeys();
    
    new Scroller();
    barrierImage = Clock.loadImage(barrierKey);
    trackImage = Clock.loadImage(trackKey);
  }
  
  /**
   * For kind 3 the count argument sets the number of items; for kind 1 it is replaced by keys[1],
   * and other kinds get no sprite strip at all.
   */
  public ObstacleLane(byte type, boolean spread, int count)
  {
    this.kind = ((byte)keys[0]);
    this.count = keys[0];
    this.items = new SynchronizedVector();
    
    this.kind = type;
    this.count = count;
    switch (type)
    {
    case 3: 
      if (barrierSprites == null) {
        barrierSprites = new TileStrip(barrierImage, keys[3], keys[3]);
      }
      break;
    case 1: 
      // The local count is overwritten too, so the loop below builds keys[1] items whatever was
      // passed in.
      count = keys[1];
      this.count = count;
      if (trackSprites == null) {
        trackSprites = new TileStrip(trackImage, keys[2], keys[1]);
      }
      break;
    }
    // Each item starts on a random grid cell of size keys[3], spread across the screen width plus
    // a margin of keys[5], shifted left and up by keys[4] from the camera, then scaled by keys[1].
    for (int i = keys[0]; i < count; i++)
    {
      Motion motion = new Motion((World.scrollPos - keys[4] + MathUtil.randomInt((Clock.screenWidth + keys[5]) / keys[3]) * keys[3]) * keys[1], (World.cameraY - keys[4] + MathUtil.randomInt(Clock.screenHeight / keys[3]) * keys[3]) * keys[1]);
      if (type != keys[6]) {
        motion.velocityY = MathUtil.randomInt(keys[7]);
      } else {
        motion.velocityY = MathUtil.randomInt(keys[6]);
      }
      motion.velocityX = (keys[2] + (MathUtil.randomInt(keys[6]) << keys[8]));
      motion.rotation = MathUtil.randomBetween(keys[9], keys[10]);
      // A random start within the velocityX cycle keeps track items from animating in step.
      motion.damping = MathUtil.randomInt(motion.velocityX);
      this.items.addElement(motion);
    }
  }
  
  private static void initKeys()
  {
    if (opCheck != opCheck)
    {
      int value = opCheck;
    }
    String keysEnc = keyString;
    // Each int is built from four chars, high byte first, and chars past the last full group of
    // four are ignored; for example chars 0, 0, 1, 2 give 1 * 256 + 2 = 258.
    int length = keysEnc.length() / 4;
    keys = new int[length];
    for (int i = 0; i < length; i++) {
      keys[i] = (keysEnc.charAt(i * 4) << 24 | keysEnc.charAt(i * 4 + 1) << 16 | keysEnc.charAt(i * 4 + 2) << 8 | keysEnc.charAt(i * 4 + 3));
    }
  }
  
  /**
   * Respawns an item at a new random grid cell and speed, keeping its velocityX, rotation and
   * damping so its animation carries on.
   */
  private void resetItem(Motion motion)
  {
    motion.x = ((World.scrollPos - keys[4] + MathUtil.randomInt((Clock.screenWidth + keys[5]) / keys[3]) * keys[3]) * keys[1]);
    
    // The vertical start uses Clock.halfHeight here, whereas the constructor uses keys[4].
    motion.y = ((World.cameraY - Clock.halfHeight + MathUtil.randomInt(Clock.screenHeight / keys[3]) * keys[3]) * keys[1]);
    if (this.kind != keys[6]) {
      motion.velocityY = MathUtil.randomInt(keys[7]);
    } else {
      motion.velocityY = MathUtil.randomInt(keys[6]);
    }
  }
  
  @Override
  public final void render(ScaledGraphics g)
  {
    // Cancels any translation left on the graphics so the coordinates below are screen
    // coordinates.
    g.translate(-g.getOffsetX(), -g.getOffsetY());
    g.setClip(keys[0], keys[11], Clock.screenWidth, Clock.screenHeight + keys[12]);
    int i;
    switch (this.kind)
    {
    case 1: 
      for (i = keys[0]; i < this.count; i++)
      {
        Motion item = (Motion)this.items.elementAt(i);
        // The frame index comes from damping divided by velocityX / keys[7], so one pass of
        // damping from zero to velocityX steps through the frames.
        trackSprites.drawFrame(item.damping / (item.velocityX / keys[7]), item.x / keys[1] - World.scrollPos, item.y / keys[1] - World.cameraY, keys[0], keys[6], g);
      }
      break;
    case 3: 
      for (i = keys[0]; i < this.count; i++)
      {
        Motion item = (Motion)this.items.elementAt(i);
        // Items with a velocityY of zero or less are skipped and never drawn.
        if (item.velocityY > 0)
        {
          World.getInstance();
          if (Scroller.current == null) {
            Scroller.current = new Scroller();
          }
          // Parallax shift: the factor keys[8] - velocityY grows as velocityY falls, so slower
          // items move further with the scroller's horizontal value.
          int offset = Scroller.current.currentHorizontal * (keys[8] - item.velocityY) * keys[4] / keys[13];
          
          barrierSprites.drawFrame(item.velocityY, item.x / keys[1] + offset - World.scrollPos, item.y / keys[1] - World.cameraY, keys[8], keys[0], g);
        }
      }
    }
  }
  
  /**
   * Strips a two-byte trailer, unmixes each remaining byte using its index and the dictionary, and
   * accepts the result only if its checksum matches.
   */
  private static String decodeString(byte[] input)
  {
    if (opCheck != opCheck)
    {
      int value = opCheck;
    }
    int length = input.length - 2;
    byte[] result = new byte[length];
    byte[] dictionary = new byte[0];
    
    for (int i = 0; i < length; i++) {
      result[i] = ((byte)((i * 13 & 0xFF ^ input[i] & 0xFF ^ dictionary[(i * 7 + 3 & 0xF)] & 0xFF) - (dictionary[((i & 0xF) & 0xF)] & 0xFF) & 0xFF));
    }
    int checksum = 0;
    for (int i = 0; i < length - 0; i++) {
      checksum = 31 * checksum + (result[(0 + i)] & 0xFF) & 0xFFFF;
    }
    // The last two input bytes hold the expected checksum, high byte first; the checksum is a
    // base-31 hash of the output kept to 16 bits.
    if (checksum != ((input[(input.length - 2)] & 0xFF) << 8 | input[(input.length - 1)] & 0xFF)) {
      return "";
    }
    try
    {
      return new String(result, 0, length, "UTF-8");
    }
    catch (Exception ignored) {}
    return "";
  }
  
  private static void initStrings()
  {
    if (opCheck != opCheck)
    {
      int value = opCheck;
    }
    byte[] encoded = new byte[0];
    barrierKey = decodeString(encoded);
    
    encoded = new byte[0];
    trackKey = decodeString(encoded);
    
    encoded = new byte[0];
    keyString = decodeString(encoded);
  }
  
  @Override
  public final void update()
  {
    int i;
    switch (this.kind)
    {
    case 3: 
      for (i = keys[0]; i < this.count; i++)
      {
        Motion m = (Motion)this.items.elementAt(i);
        
        // Faster items fall faster: the vertical step is (velocityY + keys[10]) * keys[3], and the
        // same sum shifted by keys[10] sets the sideways drift.
        m.y += (m.velocityY + keys[10]) * keys[3];
        m.x += (m.velocityY + keys[10] << keys[10]);
        // An item respawns once its top passes the screen bottom less a margin that grows as
        // velocityY falls.
        if (m.y / keys[1] > World.cameraY + Clock.screenHeight - (keys[6] - m.velocityY) * keys[15]) {
          resetItem(m);
        }
        // This is the same parallax shift render uses, but it is driven by World.scrollPos so the
        // wrap tests below see where the item is drawn.
        int offset = World.scrollPos * (keys[8] - m.velocityY) * keys[4] / keys[13];
        
        // Items leaving one side come back on the other, moved by the screen width plus keys[4] in
        // scaled units.
        if (m.x / keys[1] + offset < World.scrollPos - keys[1]) {
          m.x += (Clock.screenWidth + keys[4]) * keys[1];
        }
        if (m.x / keys[1] + offset > World.scrollPos + Clock.screenWidth + keys[1]) {
          m.x -= (Clock.screenWidth + keys[4]) * keys[1];
        }
      }
      break;
    case 1: 
      for (i = keys[0]; i < this.count; i++)
      {
        Motion m = (Motion)this.items.elementAt(i);
        m.y += keys[1];
        m.x += m.rotation * keys[1];
        // damping acts as a looping frame counter that goes back to keys[0] when it reaches
        // velocityX.
        m.damping += keys[10];
        if (m.damping >= m.velocityX) {
          m.damping = keys[0];
        }
        // A track item respawns when it falls below the view or drifts more than half a screen
        // width past either side.
        if ((m.y / keys[1] > World.cameraY + Clock.screenHeight - (keys[6] - m.velocityY) * keys[5]) || (m.x / keys[1] < World.scrollPos - Clock.halfScreenWidth) || (m.x / keys[1] > World.scrollPos + Clock.screenWidth + Clock.halfScreenWidth))
        {
          if (m.y / keys[1] > keys[14]) {
            MathUtil.randomInt(keys[7]);
          }
          resetItem(m);
        }
      }
    }
  }
}
