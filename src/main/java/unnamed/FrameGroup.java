/*
 * A sequence of positioned sprite nodes that Actor indexes by its frame.
 */
package unnamed;

public final class FrameGroup
{
	public PositionVector[] nodes;
	public int index;
}
