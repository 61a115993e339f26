/*
 * Data record holding an index, a name and an array of group records.
 */
package unnamed;

public final class ResourceDef {
    public int index;
    
    public String name;
    
    public GroupRecord[] parts;
}
