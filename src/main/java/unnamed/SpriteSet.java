/*
 * Holds a sprite set's frames, images, palette rows and animations as public fields that other
 * code fills. Only the field initializers and the constructor set values here. The default layer
 * and the sizes of rows and pixelData come from a static int pool. That pool is built when the
 * class loads: a byte array is decoded to a string, and each group of four chars becomes one int.
 * Because the static block runs before any instance exists, the pool is ready for every
 * constructor.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteSet {
   public byte[] pixelData;
   public Image[] images;
   public short frameWidth;
   public byte frameCount;
   public SpriteData[] frames;
   private static int[] numericPool;
   public String title;
   public byte[] scratch;
   public byte[][] paletteRows;
   private static int opaqueCounter;
   public byte alpha;
   public byte[][] rows;
   private static String encodedStrings;
   public byte[] keys;
   public byte opacity;
   public Region[] animations;
   /**
    * This runs before the constructor body, and the cast keeps only the low byte, so a pool value
    * of 300 gives 44.
    */
   public byte defaultLayer = (byte)numericPool[0];
   public int startOffset;

   public SpriteSet() {
      // rows and pixelData start with the same length, numericPool[1]. The row entries stay null
      // until they are assigned.
      this.rows = new byte[numericPool[1]][];
      this.pixelData = new byte[numericPool[1]];
   }

   private static void initNumericPool() {
      if(opaqueCounter != opaqueCounter) {
         int unusedValue = opaqueCounter;
      }
      String packed = encodedStrings;
      int count = packed.length() / 4;
      numericPool = new int[count];

      // Each int is packed from four consecutive chars, high byte first.
      for(int index = 0; index < count; index++) {
         numericPool[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }
   }

   private static void initEncodedStrings() {
      if(opaqueCounter != opaqueCounter) {
         int unusedValue = opaqueCounter;
      }
      // Of the ten bytes, the first eight are payload and the last two are the checksum. data[8]
      // keeps its default zero.
      byte[] data = new byte[10];
      data[0] = -95;
      data[1] = -2;
      data[2] = -98;
      data[3] = 25;
      data[4] = -2;
      data[5] = 108;
      data[6] = -5;
      data[7] = 111;
      data[9] = 4;
      encodedStrings = decodeString(data);
   }

   // Decodes an obfuscated UTF-8 string; returns "" when the checksum does not match.
   private static String decodeString(byte[] data) {
      if(opaqueCounter != opaqueCounter) {
         int unusedValue = opaqueCounter;
      }
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; index++) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      // The last two bytes hold a checksum of the decoded bytes.
      int checksum = 0;
      for(int index = 0; index < length; index++) {
         // A base-31 hash kept to 16 bits: decoded bytes 65, 66 give 65, then 65*31+66 = 2081.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The stored checksum is big-endian, so 2081 must appear as bytes 0x08, 0x21.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         // Only a missing UTF-8 charset reaches the catch and yields the empty string.
         return new String(decoded, 0, length, "UTF-8");
      }
      catch(Exception e) {
         return "";
      }
   }

   static {
      // Decoding must come before unpacking, because initNumericPool reads the decoded string.
      initEncodedStrings();
      initNumericPool();
   }
}
