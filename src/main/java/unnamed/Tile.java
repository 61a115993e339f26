package unnamed;

public final class Tile {

	public short weight;

	public byte level;

	public byte rank;

	// Sprite drawn for this slot and its offset from the anchor point.
	public int spriteId;

	public int offsetX;

	public int offsetY;
}
