/*
 * A named string operation whose type decides whether the parser runs it at parse time or the
 * context runs it later.
 */
package com.zalmeto.eda.enterprise.utils.action;

public interface Action {
	public String getName();
	public ActionType getActionType();
	public String execute(String arg);
}
