package unnamed;

// An item lying on the ground.
public final class Actor2 {
    /**
     * Sent with the pick-up request (BaseTask.pickUp).
     */
    public int handle;
    public UnitType template;
    public int posX;
    public int posY;
    /**
     * Hidden items are never chosen by findPickup.
     */
    public boolean hidden;
}
