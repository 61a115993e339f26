package unnamed;

public final class Tile {

	public short weight;

	public byte level;

	public byte rank;
}
