/*
 * Plain holder for a tag name and its one-byte type code.
 */
package unnamed;

public final class Tag
{

    public String name;
    public byte tagType;

    public Tag(String name, byte tagType)
    {
        this.name = name;
        this.tagType = tagType;
    }
}
