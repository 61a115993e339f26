package unnamed;

// The point a homing missile flies to; visible is set when the missile arrives.
public final class Glyph {
    public int x;
    public int y;
    /**
     * visible stays false while the missile is still on its way to x, y.
     */
    public boolean visible;
}
