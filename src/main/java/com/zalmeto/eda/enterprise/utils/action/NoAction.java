/*
 * Pass-through action returned for unknown names: execute gives back its argument, and its type is
 * null.
 */
package com.zalmeto.eda.enterprise.utils.action;

class NoAction implements Action {

	@Override
	public String getName() {
		return "no_action";
	}

	@Override
	public ActionType getActionType() {		
		return null;
	}

	@Override
	public String execute(String arg) {
		return arg;
	}
	
}
