/*
 * Holds four short edges; the constructor takes them as left, top, right, bottom, not in field
 * order.
 */
package unnamed;

public final class ShortRect {
   public short left;
   public short right;
   public short bottom;
   public short top;

   public ShortRect(short left, short top, short right, short bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }
}
