/*
 * Keeps one process-wide map from string keys to values with an absolute expiry time in epoch
 * milliseconds, reached through the single instance. Writers go through put or the putAndExpires
 * helpers, which turn a relative duration into that timestamp. get hands back a value only while
 * the current time is before its timestamp. Expired entries are not dropped by get; they stay in
 * the map until invalidate or clear removes them. CACHE_ON gates writes, reads, invalidation and
 * printing, and print additionally needs LOG_ON.
 */
package br.lanvevo.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Cache {
	public static boolean CACHE_ON = true;
	public static boolean LOG_ON = false;

	/**
	 * Pairs a cached value with its expiry timestamp; toString lets print show the value.
	 */
	static class CacheWrapper {
		Object obj;
		long expires;

		public CacheWrapper(Object obj, long expires) {
			this.obj = obj;
			this.expires = expires;
		}

		@Override
		public String toString() {
			return obj != null ? obj.toString() : "cache obj null";
		}
	}

	/**
	 * Static, so every caller shares the same entries through the one instance.
	 */
	private final static Map<String, CacheWrapper> map = new HashMap<String, CacheWrapper>();
	private static final Cache instance = new Cache();
	private static final String TAG = "cache";

	private Cache() {
	}

	public static Cache getInstance() {
		return instance;
	}

	public void put(String key, Object obj, long expires) {
		if (CACHE_ON) {
			// A repeated key replaces the earlier value together with its expiry.
			map.put(key, new CacheWrapper(obj, expires));
			LogUtil.log("cache", "Cache.put, key: " + key + ", obj: " + obj);
		}
	}

	public void putAndExpiresSeconds(String key, Object obj, int seconds) {
		long now = System.currentTimeMillis();
		// Multiplying by 1000L keeps the sum in long arithmetic: 90 seconds adds 90000 ms to now.
		long expires = now + seconds * 1000L;
		put(key, obj, expires);
	}

	public void putAndExpiresMinutes(String key, Object obj, int minutes) {
		long now = System.currentTimeMillis();
		// 5 minutes becomes 5*60 = 300, then 300000 ms added to now.
		long expires = now + (minutes * 60) * 1000L;
		put(key, obj, expires);
	}

	public void putAndExpiresHours(String key, Object obj, int hours) {
		long now = System.currentTimeMillis();
		// 2 hours gives 2*60L*60*1000 = 7200000 ms added to now.
		long expires = now + ((hours * 60L) * 60) * 1000;
		put(key, obj, expires);
	}

	public Object get(String key) {
		// Null comes back for a disabled cache, a missing key, an expired entry or a stored null
		// value, so callers cannot tell these cases apart.
		Object obj = null;
		if (CACHE_ON) {
			CacheWrapper cache = map.get(key);
			long now = System.currentTimeMillis();

			if (cache != null) {
				if (now < cache.expires) {
					obj = cache.obj;
					LogUtil.log("cache", "Cache.get, key: " + key + ", obj: " + obj);
				} else {
					LogUtil.log("cache", "Cache expirou, key: " + key);
				}
			}
		}
		return obj;
	}

	public void clear() {
		// Empties the map even when CACHE_ON is false.
		if (map != null) {
			map.clear();
		}
	}

	public void print() {
		if (CACHE_ON && LOG_ON) {
			if (map != null) {
				Set<String> keys = map.keySet();
				LogUtil.log(TAG, "Cache.print, size: " + keys.size());

				for (String key : keys) {
					CacheWrapper cache = map.get(key);
					LogUtil.log(TAG, "   > [" + key + "] > " + cache);
				}
			}
		}
	}

	/**
	 * Runs only when CACHE_ON is set. Keys are collected first and removed after
	 * the loop, because removing from the map while iterating its keySet throws
	 * ConcurrentModificationException.
	 */
	public void invalidate() {
		if (CACHE_ON) {
			if (map != null) {
				List<String> keysToRemove = null;

				long now = System.currentTimeMillis();

				Set<String> keys = map.keySet();

				LogUtil.log(TAG, "Cache.invalidate, size: " + keys.size());
				for (String key : keys) {
					CacheWrapper cache = map.get(key);
					if (now > cache.expires) {
						LogUtil.log(TAG, "Cache expirou tchau, key: " + key);

						if (keysToRemove == null) {
							keysToRemove = new ArrayList<String>();
						}

						keysToRemove.add(key);
					}
				}

				if (keysToRemove != null) {
					for (String keyToRemove : keysToRemove) {
						map.remove(keyToRemove);
					}
				}
			}
		}
	}
}
