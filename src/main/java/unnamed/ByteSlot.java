/*
 * A plain holder for a tag, flag, int value and name.
 */
package unnamed;

public final class ByteSlot {
   public byte tag;
   public int value;
   public byte flag;
   public String name;
}
