package unnamed;

// One frame of a sheet: for every piece its x and y offset and the index of the part it draws.
public final class SpriteData {
    /**
     * The three arrays run in parallel: index i of each one describes the same piece.
     */
    public short[] xOffsets;
    public short[] yOffsets;
    public byte[] partIndices;
}
