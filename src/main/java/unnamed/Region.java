package unnamed;

// A part of a sheet image. The four values are read in this order and used as
// the source x, y, width and height of the part.
public final class Region {
    public int x;
    public int y;
    public int width;
    public int height;
}
