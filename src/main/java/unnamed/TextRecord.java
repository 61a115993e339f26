/*
 * Holds a titled text entry with its kind, count, index and start and end offsets. The constructor
 * widens kind from byte to int and stores every argument unchanged.
 */
package unnamed;

public final class TextRecord {
   public int kind;
   public int count;
   public int index;
   public String title;
   public int endOffset;
   public int startOffset;
   public String body;

   public TextRecord(byte kind, int count, int index, String title, String body, int startOffset, int endOffset) {
      this.count = count;
      this.index = index;
      this.kind = kind;
      this.title = title;
      this.body = body;
      this.startOffset = startOffset;
      this.endOffset = endOffset;
   }
}
