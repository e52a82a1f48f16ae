/*
 * HashMap whose lookups give an empty string instead of null.
 */
package com.jaldalia.cw.modle;

import java.util.HashMap;

public class MyMap<K,V> extends HashMap<K,V> {
	@Override
	public V get(Object key) {
		V value = super.get(key);
		// The unchecked cast holds only where V is String.
		return value == null ? (V) "" : value;
	}
	@Override
	public V put(K key, V value) {
		return  super.put(key, value);
	}
	
	@Override
	public V remove(Object key) {
		return super.remove(key);
	}
	@Override
	public void clear() {
	}
}
