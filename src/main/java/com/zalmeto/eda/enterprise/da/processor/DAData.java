package com.zalmeto.eda.enterprise.da.processor;

import com.zalmeto.stratman.datasources.runtime.IData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A data object for characteristics while talking to DA.
 * 
 */
public class DAData implements IData, Serializable {
 
	private static final long serialVersionUID = 76321499L;
	
	private Map<String, Object> characs = new HashMap<String, Object>();
	private String layoutName = "";
	private boolean initDone = false;
	
	/**
	 * Values set after initDone() are kept apart from the initial ones, so each set can be read
	 * and listed on its own.
	 */
	private Map<String, Object> modifiedCharacs = new HashMap<String, Object>();
	
	/**
	 * The layout name for OCONTROL
	 */
	public static final String CONTROL_LAYOUT_NAME = "OCONTROL";
	/**
	 * The alias for OCONTROL output
	 */
	public static final String ALIAS = "ALIAS";
	/**
	 * The signature for OCONTROL output
	 */
	public static final String SIGNATURE = "SIGNATURE";

	public DAData(String layoutName) {
		this.layoutName = layoutName;
	}

	@Override
	public Object getValue(String key) {
		// A modified value wins over the initial one. A key modified to null falls back to its
		// initial value, because null counts as absent.
		Object value = modifiedCharacs.get(key);
		
		if (value != null) {
			return value;
		} else {
			return characs.get(key);
		}
	}

	public void setValue(String key, Object val) {
		
		// Before initDone() writes fill the initial map, and after it they fill the modified map.
		// Calling initDone() again changes nothing.
		if (initDone) {
			modifiedCharacs.put(key, val);
		} else {
			characs.put(key, val);
		}
	}

	@Override
	public String getLayout() {
		return layoutName;
	}

	public void initDone() {
		this.initDone = true;
	}

	/**
	 * Returns the map itself, not a copy, so changes made by the caller show in this object.
	 */
	public Map<String, Object> getModifiedValues() {
		return modifiedCharacs;
	}
	
	/**
	 * returns unmodified values as map.
	 * 
	 * @return unmodified values
	 */
	public Map<String, Object> getUnmodifiedValues() {
		return this.characs;
	}
	
	/**
	 * Builds a readable listing of the initial (unmodified) values.
	 */
	public String getInputString() {
		StringBuilder strBuilder = new StringBuilder();
		// HashMap gives no fixed order, so the order of entries in the listing may vary.
		for (String key : characs.keySet()) {
			strBuilder.append(getLayout()).append(".").append(key).append("=")
					.append(characs.get(key)).append(", ");
		}
		strBuilder.append(" }\n");
		return strBuilder.toString();
	}
	
	/**
	 * Builds a readable listing of the values set after initialisation.
	 */
	public String getModifiedString() {
		StringBuilder strBuilder = new StringBuilder();
		for (String key : modifiedCharacs.keySet()) {
			strBuilder.append(getLayout()).append(".").append(key).append("=")
					.append(modifiedCharacs.get(key)).append(", \n");
		}
		strBuilder.append(" }\n");
		return strBuilder.toString();
	}
}
