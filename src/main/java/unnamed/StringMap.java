/*
 * Hashtable with String-keyed get and put wrappers, all synchronized like Hashtable itself.
 */
package unnamed;

import java.util.Hashtable;

public final class StringMap extends Hashtable {

	public StringMap() {
	}

	public final synchronized Object getEntry(String key) {
		return super.get(key);
	}

	@Override
	public final synchronized Object remove(Object key) {
		return super.remove(key);
	}

	public final synchronized Object putEntry(String key, Object value) {
		return super.put(key, value);
	}

	@Override
	public final synchronized void clear() {
		super.clear();
	}
}
