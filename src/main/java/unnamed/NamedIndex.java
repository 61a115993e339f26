/*
 * A plain holder pairing a kind and a name with an index.
 */
package unnamed;

public final class NamedIndex {
   public int kind;
   public String name;
   public int index;
}
