/*
 * Stores attributes in a key-sorted map, filled by parsing parameter strings with the injected
 * Parser, and runs an attribute's named action through the injected ActionRegistry. setParser must
 * come before setParams, and setActionRegistry before doAction. Later setParams calls add to the
 * map and replace entries that have the same key. getAttribute never returns null and answers a
 * missing or null key with a shared NullAttribute, while toString masks the values of sensitive
 * attributes.
 */
package com.zalmeto.eda.enterprise.utils.attributes;

import com.zalmeto.eda.enterprise.utils.action.ActionRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BaseAttributeContext implements AttributeContext {

	/**
	 * Set by setParams and reset by clear; it does not show whether a parser or registry has been
	 * set.
	 */
	private boolean isInitialized = false;
	
	private ActionRegistry actionRegisry;
	
	/**
	 * Created once by init in the constructor; clear sets it to null, after which any method that
	 * reads it fails.
	 */
	private Map<String,Attribute> attributeMap;
	
	private Parser parser;
	
	private static final Attribute NULL_ATTRIBUTE = new NullAttribute();

	public static final String RESULT_KEY 			= "result_key";
	public static final String DATA_KEY 			= "data_key";
	public static final String ERROR_CODE_KEY 		= "errorCode_key";
	public static final String ERROR_PARAM_KEY 		= "errorParam_key";
	public static final String ERROR_CODE_STATUS_KEY 	= "error.code.status_key";

	
	public BaseAttributeContext() {
		init();
	}
	
	public ActionRegistry getActionRegistry() {
		return this.actionRegisry;
	}
	
	public void setActionRegistry(ActionRegistry actionRegistry) {
		this.actionRegisry = actionRegistry;
	}
	
	public void setParser(Parser parser) {
		this.parser = parser;
	}
	
	public void setParams(String args) {
		putAttributes(parse(args));
		isInitialized = true;
	}
	
	public boolean isInitialized() {
		return this.isInitialized;
	}
	
	private Attribute[] parse(String arg) {
		return getParser().parse(arg);
	}
	
	private Parser getParser() {
		return this.parser;
	}
	
	public void putAttributes(Attribute[] attributes) {
		for (Attribute attribute : attributes) {
			this.putAttribute(attribute);
		}
	}
	
	public void putAttribute(Attribute attribute) {
		this.attributeMap.put(attribute.getKey(),  attribute);
	}
	
	public Map<String,String> getAttributeKeyValue() {
		// Copies each key and value into a new HashMap, so changes to the result do not touch the
		// stored attributes.
		Map<String,String> map = new HashMap<String,String>(attributeMap.size());
		
		for (String key : attributeMap.keySet()) {
			map.put(key, attributeMap.get(key).getValue());
		}
		
		return map;
	}
	
	private void init() {
		attributeMap = new TreeMap<String,Attribute>();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[attributes:");
		Map<String,String> attributes = getAttributeKeyValue();
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			sb.append(entry.getKey()).append(" = ");
			// Sensitivity is read from the stored attribute, because the plain value map no longer
			// carries the flag.
			if (attributeMap.get(entry.getKey()).isSensitive()) {
				sb.append("<masked>");
			}
			else {
				sb.append(entry.getValue());
			}
			sb.append(" | ");
		}
		
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Produces
	 * result_key=data|data_key=data|errorCode_key=error.code|errorParam_key=error.param|error.code.status_key=error.status,
	 * which the factory parses before the caller's arguments.
	 */
	public static String getCommonParams() {
		StringBuilder sb = new StringBuilder();
		sb.append(RESULT_KEY).append("=data|");
		sb.append(DATA_KEY).append("=data|");
		sb.append(ERROR_CODE_KEY).append("=error.code|");
		sb.append(ERROR_PARAM_KEY).append("=error.param|");
		sb.append(ERROR_CODE_STATUS_KEY).append("=error.status");
		
		return sb.toString();
	}
	
	public void clear() {
		this.attributeMap.clear();
		this.attributeMap = null;
		isInitialized = false;
	}

	public Attribute getAttribute(String key) {
		if (key == null) {
			return NULL_ATTRIBUTE;
		}
		Attribute ret = this.attributeMap.get(key);
		
		return (ret == null) ? NULL_ATTRIBUTE : ret;
	}
	
	public String getAttributeValue(String key) {
		
		Attribute attr = getAttribute(key);
		
		return (attr == null) ? null : attr.getValue();
	}
	
	
	public String doAction(String actionName, String arg) {
		// With a BaseActionRegistry, an unknown name returns the argument unchanged; if no
		// registry has been set, the call fails here.
		return getActionRegistry().get(actionName).execute(arg);
	}

}
