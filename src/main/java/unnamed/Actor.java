package unnamed;

public final class Actor
{
	public boolean visible;
	public Unit renderer;
	public BattleUnit model;
	public FrameGroup layout;
	public int frame;
	
	private static int guard;
	
    public final int getWidth() {
        if (guard != guard) guard = guard;
        return this.layout.nodes[this.frame].posZ;
    }
}
