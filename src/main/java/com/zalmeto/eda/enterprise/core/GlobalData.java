package com.zalmeto.eda.enterprise.core;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides a shared, thread-safe key/value store
 */
public enum GlobalData {
		
	/**
	 * Enum singleton: there is exactly one JVM-wide instance, shared by every caller.
	 */
	INSTANCE;

	/**
	 * ConcurrentHashMap rejects null keys and values. Passing null to put, get, remove,
	 * containsKey or containsValue throws NullPointerException.
	 */
	private Map<String,Object> data = new ConcurrentHashMap<String,Object> ();
	
	/**
	 * Adds a key and a value. If the key already exists, it's value
	 * is updated
	 * 
	 * @param key
	 * @param val
	 * @return the previous value for the key, or null
	 */
	public Object put(String key,Object val) {
		return INSTANCE.data.put(key, val);
	}
	
	/**
	 * Gets the value for a key
	 * 
	 * @param key
	 * @return the value for the key, or null
	 */
	public Object get(String key) {
		return INSTANCE.data.get(key);
	}
	
	/**
	 * Gets the value for a key and removes the key from the data
	 * 
	 * @param key
	 * @return the removed value, or null
	 */
	public Object remove(String key) {
		return INSTANCE.data.remove(key);
	}
	
	/**
	 * Checks if the map contains the given key
	 * 
	 * @param key
	 * @return true if the map contains the key, false if it does not
	 */
	public boolean containsKey(String key) {
		return INSTANCE.data.containsKey(key);
	}

	/**
	 * Checks if the map contains the given value
	 * 
	 * @param val
	 * @return true if the map contains the value, false if it does not
	 */
	public boolean containsValue(Object val) {
		return INSTANCE.data.containsValue(val);
	}

	/**
	 * Checks if the map is empty
	 * 
	 * @return true if map is empty, false otherwise
	 */
	public boolean isEmpty() {
		return INSTANCE.data.isEmpty();
	}

	/**
	 * returns the key / value entries in the map
	 * 
	 * @return key / value entries
	 */
	public Set entrySet() {
		// Returns a live view backed by the map. Iteration is weakly consistent and never throws
		// ConcurrentModificationException.
		return INSTANCE.data.entrySet();
	}

	/**
	 * gets the number of key/values in the map 
	 * 
	 * @return size of map
	 */
	public int size() {
		return INSTANCE.data.size();
	}

	/**
	 * returns the keys contained within the map
	 * 
	 * @return keys
	 */
	public Set keySet() {
		return INSTANCE.data.keySet();
	}

	/**
	 * returns the values contained within the map
	 * 
	 * @return values
	 */
	public Collection getValues() {
		return INSTANCE.data.values();
	}
	
	/**
	 * clears global data of all entries
	 */
	public void clear() {
		// Removes entries for every user of the shared instance, not just the caller.
		INSTANCE.data.clear();
	}
}
