/*
 * Builds a record whose two texts are split into wrapped lines when it is constructed, using one
 * shared limit read from a static int pool. On class load, the static block decodes a packed
 * string and then unpacks it into that pool. The order matters because initNumericPool reads
 * encodedStrings.
 */
package unnamed;

public final class EncodedRecord {
   public String[] labels;
   private static int opaqueCounter;
   private static String encodedStrings;
   public short flags;
   public String[] primaryTexts;
   public int kind;
   public String[] secondaryTexts;
   public short[] codes;
   private static int[] numericPool;

   /**
    * recordId is not stored. The primary text is wrapped with one renderer and the secondary with
    * another, both at numericPool[0]; the label and code arrays are kept by reference.
    */
   public EncodedRecord(short recordId, byte kind, String primaryText, String secondaryText, String[] labels, short[] codes, short flags) {
      this.kind = kind;
      this.primaryTexts = FontRenderer.fontError.wrapLines(primaryText, numericPool[0]);
      this.secondaryTexts = FontRenderer.fontGold.wrapLines(secondaryText, numericPool[0]);
      this.labels = labels;
      this.codes = codes;
      this.flags = flags;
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
         // Chars are 16-bit, so a char above 255 overlaps the next field's bits. Leftover chars
         // past a multiple of four are dropped, so a 10-char string gives two ints.
         numericPool[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }
   }

   private static void initEncodedStrings() {
      if(opaqueCounter != opaqueCounter) {
         int unusedValue = opaqueCounter;
      }
      encodedStrings = decodeString(new byte[]{});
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
         // Each byte is XORed with (index*13)&255 and the key byte at (index*7+3)&15, then the key
         // byte at index&15 is subtracted, mod 256. For index 2 this uses 26, key[1] and key[2].
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      // The last two bytes hold a checksum of the decoded bytes.
      int checksum = 0;
      for(int index = 0; index < length; index++) {
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      }
      catch(Exception e) {
         return "";
      }
   }

   static {
      // Must run first so that encodedStrings is set before initNumericPool splits it.
      initEncodedStrings();
      initNumericPool();
   }
}
