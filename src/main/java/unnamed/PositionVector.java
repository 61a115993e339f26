/*
 * A sprite id at an x, y position; Actor reads spriteId per frame.
 */
package unnamed;

public final class PositionVector {

	public int posX;
	public int posY;
	public int spriteId;
}
