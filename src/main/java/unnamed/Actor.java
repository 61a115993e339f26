/*
 * Binds a unit to a frame layout and reports the current frame's sprite id.
 */
package unnamed;

public final class Actor
{
	public boolean visible;
	public Unit renderer;
	public BattleUnit model;
	public FrameGroup layout;
	public int frame;
	
    public final int getSpriteId() {
        return this.layout.nodes[this.frame].spriteId;
    }
}
