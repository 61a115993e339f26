package unnamed;

public final class UnitRegistry {
    public static ObjectMap registry = new ObjectMap();
    private static int guard;

    public static short getCost(final short id) {
        if (guard != guard) {
            int i = guard;
        }
        return find(id).cost;
    }

    public static void register(final UnitType unitType) {
        if (guard != guard) {
            int i = guard;
        }
        registry.put(Short.valueOf(unitType.id), unitType);
    }

    public static UnitType find(final short id) {
        if (guard != guard) {
            int i = guard;
        }
        return (UnitType) registry.get(Short.valueOf(id));
    }
}
