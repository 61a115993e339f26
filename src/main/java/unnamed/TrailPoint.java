package unnamed;

// A point of a trail: its position, the index of the point it is drawn to,
// a mark for points still to be joined, and a tick counter.
public final class TrailPoint {
    public int x;
    public int y;
    public byte link;
    public short mark;
    public byte tick;

    /**
     * link is kept in a byte, so an index above 127 reads back negative; mark and tick start at
     * zero.
     */
    public TrailPoint(int x, int y, int link) {
        this.x = x;
        this.y = y;
        this.link = (byte) link;
    }
}
