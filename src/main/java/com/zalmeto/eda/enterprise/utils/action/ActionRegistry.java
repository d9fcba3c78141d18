/*
 * Lookup of Actions by name; an attribute context resolves an attribute's action name here when
 * doAction runs, so actions must be registered before that call.
 */
package com.zalmeto.eda.enterprise.utils.action;

import java.util.List;
import java.util.Map;

public interface ActionRegistry {
	public void register(Action action);
	public String[] getActionNames();
	public Action remove(String actionName);
	public boolean contains(String actionName);
	public void clearAll();
	public Action get(String actionName);
	public void registerMap(Map<String,Action> actions);
	public void setActions(List<Action> actionList);
}
