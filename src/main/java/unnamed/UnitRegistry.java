/*
 * Global static map from Short id to UnitType; getCost reads cost through find, so the id must be
 * registered first.
 */
package unnamed;

public final class UnitRegistry {
    public static ObjectMap registry = new ObjectMap();

    public static short getCost(final short id) {
        return find(id).cost;
    }

    public static void register(final UnitType unitType) {
        registry.put(Short.valueOf(unitType.id), unitType);
    }

    public static UnitType find(final short id) {
        return (UnitType) registry.get(Short.valueOf(id));
    }
}
