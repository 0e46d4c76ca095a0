/*
 * Keeps responses in a synchronized map keyed by string, each behind a soft reference so the
 * garbage collector may drop values under memory pressure.
 */
package com.calteno.util;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ResponseMemoryCache {
	private Map<String, SoftReference<Object>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Object>>());

	public Object get(String url) {
		SoftReference<Object> ref = cache.get(url);
		if (ref == null) {
			return null;
		}
			
		// Returns null both for unknown keys and for entries already collected.
		return ref.get();
	}

	public void put(String id, Object item) {
		cache.put(id, new SoftReference<Object>(item));
	}
	
	public void clear() {
		cache.clear();
	}
}
