/*
 * A plain holder for a named group with members, children, size and mode.
 */
package unnamed;

public final class GroupRecord {
   public String[] members;
   public String name;
   public Cooldown[] children;
   public int ordinal;
   public int width;
   public int height;
   public byte mode;
}
