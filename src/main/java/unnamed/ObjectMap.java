/*
 * Stores and looks up values by key through a Hashtable; two ObjectMaps are equal when their
 * tables hold equal key-value pairs.
 */
package unnamed;

import java.util.Hashtable;

public final class ObjectMap {
    /**
     * the internal HashTable
     */
    public Hashtable map;

    public ObjectMap() {
        map = new Hashtable();
    }

    public final void put(Object key, Object value) {
        // Hashtable throws NullPointerException for a null key or value, so neither may be null.
        map.put(key, value);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof ObjectMap && map.equals(((ObjectMap) o).map);
    }

    public final Object get(Object key) {
        return map.get(key);
    }
}
