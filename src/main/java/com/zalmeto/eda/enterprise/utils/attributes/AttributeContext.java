/*
 * Holds attributes by key, built from a parameter string by a Parser, and runs named actions
 * through an ActionRegistry; the parser must be set before setParams is called.
 */
package com.zalmeto.eda.enterprise.utils.attributes;

import com.zalmeto.eda.enterprise.utils.action.ActionRegistry;

import java.util.Map;

public interface AttributeContext {
	public ActionRegistry getActionRegistry();
	public void setActionRegistry(ActionRegistry actionRegistry);
	public void setParser(Parser parser);
	public void setParams(String args);
	public boolean isInitialized();
	public String getAttributeValue(String key);
	public Attribute getAttribute(String key);
	public String doAction(String actionName, String key);
	public Map<String,String> getAttributeKeyValue();
	public void putAttributes(Attribute[] attributes);	
	public void putAttribute(Attribute attribute);
}
