package unnamed;

public final class EffectRegistry {
    private static ObjectMap cache;
    private static int opaqueFlag;
    
    static {
        cache = new ObjectMap();
    }
    
    public static Cooldown find(short id) {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        return (Cooldown) cache.get(
        Short.valueOf(id));
    }
    
    public static void register(Cooldown cooldown) {
        
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }
        
        cache.put(
        Short.valueOf(cooldown.id), cooldown);
    }
}
