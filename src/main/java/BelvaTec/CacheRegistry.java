/*
 * Holds one static table shared by all users of the class; clearCache empties it while holding the
 * table's lock.
 */
package BelvaTec;

import java.util.Hashtable;

class CacheRegistry extends BaseChecker {

	public static boolean enabled = false;

	private static final Hashtable cache;

	static {
		cache = new Hashtable();
	}

	public static void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}
}
