/*
 * A plain pair of an int kind and a name.
 */
package unnamed;

public final class KindName {
   public int kind;
   public String name;
}
