package unnamed;

// The point a homing missile flies to; visible is set when the missile arrives.
public final class Glyph {
    public int width;
    public int height;
    public boolean visible;
}
