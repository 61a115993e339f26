/*
 * Plain holder pairing a label and a name with an integer index.
 */
package unnamed;

public final class NameEntry
{

    public String label;
    public int index;
    public String name;
}
