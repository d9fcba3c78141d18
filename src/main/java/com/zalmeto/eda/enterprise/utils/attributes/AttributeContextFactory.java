/*
 * Builds BaseAttributeContexts that share this factory's parser and action registry, and preloads
 * the common result and error keys before the caller's arguments.
 */
package com.zalmeto.eda.enterprise.utils.attributes;

import com.zalmeto.eda.enterprise.utils.action.ActionRegistry;

public class AttributeContextFactory {
	private Parser parser;
	private ActionRegistry actionRegistry;
	
	public AttributeContextFactory() {}
	
	/**
	 * Returns a new factory on every call, not a shared one.
	 */
	public static AttributeContextFactory getInstance() {
		return new AttributeContextFactory();
	}
	
	public void setActionRegistry(ActionRegistry actionRegistry) {
		this.actionRegistry = actionRegistry;
	}
	
	public void setParser(Parser parser) {
		this.parser = parser;
	}
	
	public AttributeContext create(String args) {
		AttributeContext ret = new BaseAttributeContext();
		
		ret.setActionRegistry(this.actionRegistry);
		ret.setParser(this.parser);
		
		// The common params go first, so args that name the same key, such as data_key=payload,
		// replace the default data_key=data.
		ret.setParams(BaseAttributeContext.getCommonParams());
		
		// With null args, the context holds only the common keys.
		if (args != null) {
			ret.setParams(args);
		}
		
		return ret;
	}
}
