/*
 * Wraps a string-to-string map in a Serializable object with a plain getter and setter.
 */
package com.jaldalia.cw.receiver;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放入 Bundle 的 Map 包装
 */
public class SerializableMap implements Serializable {
	/**
	 * Serializing the wrapper also serializes this map, so the assigned instance must itself be
	 * serializable.
	 */
	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
