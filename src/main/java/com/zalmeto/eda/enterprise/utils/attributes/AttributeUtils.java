/*
 * Static helpers that resolve a string setting from run data, a context attribute or a default,
 * and that strip the context's result and error keys from a map, together with the entries those
 * keys point to.
 */
package com.zalmeto.eda.enterprise.utils.attributes;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public abstract class AttributeUtils {
	public static String getString(AttributeContext context, Map<String, String> runData, String key, String defaultValue) {

		
		// Run data comes first, then the attribute's value, then the default: with runData {a=x}
		// and attribute a=y the result is x; without a in runData it is y; with neither it is
		// defaultValue.
		if (context != null && runData != null) {
			Attribute contextResult = context.getAttribute(key);
			String ret = getString(context.getAttribute(key), runData.get(key), defaultValue);
			
			// The attribute's named action then runs on whichever value won, even one taken from
			// run data or the default.
			if ( contextResult.hasAction()) {
				ret = context.doAction(contextResult.getActionName(), ret);
			}
			return ret;
		}
		
		// A null context or null runData skips both lookups and the action.
		return defaultValue;
	}
	
	public static String getString(Attribute attr, String key, String defaultValue) {
		String attrStr = (attr != null) ? attr.getValue() : null;
		
		return getString(attrStr, key, defaultValue);
	}
	
	public static String getString(String atr1, String key, String defaultValue) {
		// The inner call prefers the second argument, which holds the run-data value, over atr1;
		// the outer call falls back to defaultValue only when both are null.
		return getString(defaultValue, getString(atr1, key));
	}
	
	public static String getString(String val, String preferred) {

		// Returns preferred unless it is null, so an empty string still wins over val.
		return (preferred == null) ? val : preferred;
	}

	
	public static Map<String, String> filterMap(Map<String, Object> m) {
		// Null input gives Collections.emptyMap, which is immutable, so callers must not write to
		// that result.
		if (m == null) return Collections.emptyMap();
		
		Map<String, String> ret = new TreeMap<String, String>();
		for (Map.Entry<String, Object> entry : m.entrySet()) {
			// Null and non-String values are dropped, and the kept entries go into a TreeMap
			// sorted by key.
			if (entry.getValue() == null) continue;
			if (entry.getValue() instanceof String) {
				ret.put(entry.getKey(), (String)entry.getValue());
			}
		}
		
		return ret;
		
	}
	
	public static Map<String, String> filterMap(Map<String, String> m, String... keys) {
		// Mutates m in place and returns the same map; each context key is removed together with
		// the entry it names, so result_key=data also removes the key data.
		removeRecursiveKeys(m, BaseAttributeContext.DATA_KEY);
		removeRecursiveKeys(m, BaseAttributeContext.ERROR_CODE_KEY);
		removeRecursiveKeys(m, BaseAttributeContext.ERROR_CODE_STATUS_KEY);
		removeRecursiveKeys(m, BaseAttributeContext.ERROR_PARAM_KEY);
        removeRecursiveKeys(m, BaseAttributeContext.RESULT_KEY);

		for (String key : keys) {
			removeRecursiveKeys(m, key);
		}
		
		return m;
	}
	
	// removes the key and, recursively, the key named by its value
	private static void removeRecursiveKeys(Map<String, String> m, String key) {
		
		// The recursion runs before the removal, so for the chain a=b, b=c, c=v, removing a
		// deletes c, then b, then a.
		if (m.containsKey(key)) {
			String val = m.get(key);
			removeRecursiveKeys(m, val);
			m.remove(key);
		}
	}
	
}
