/*
 * Plain holder for shop line bounds, amount, label and owner.
 */
package unnamed;

public final class ShopEntry {
    public int maxCount;
    public int minCount;
    public int amount;
    public String label;
    public Task owner;

    public ShopEntry() {
        label = "";
    }
}
