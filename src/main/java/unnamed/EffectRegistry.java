/*
 * Static lookup of Cooldown objects keyed by their boxed short id. register stores under
 * cooldown.id, and find casts whatever is stored for that id.
 */
package unnamed;

public final class EffectRegistry {
    private static ObjectMap cache;
    
    static {
        cache = new ObjectMap();
    }
    
    public static Cooldown find(short id) {
        
        return (Cooldown) cache.get(
        Short.valueOf(id));
    }
    
    public static void register(Cooldown cooldown) {
        
        cache.put(
        Short.valueOf(cooldown.id), cooldown);
    }
}
