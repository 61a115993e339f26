package unnamed;

/**
 * Uses an item for the player.
 */
public final class Dialog {

    /**
     * Asks the server to use the item in the given inventory slot, as long as
     * that slot still holds the item. Returns whether the request went out.
     */
    public static boolean tryUseItem(int slot, Task item) {
        // The slot is compared by reference, so a different object with equal contents still
        // refuses the use. slot must be a valid inventory index, or this throws.
        if (Unit.getInstance().inventory[slot] != item) {
            return false;
        }
        Client.getInstance().sendUseItem(slot);
        return true;
    }
}
