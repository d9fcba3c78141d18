/*
 * Keeps actions in a map keyed by name, and get never hands back null, because unknown names yield
 * a shared pass-through action.
 */
package com.zalmeto.eda.enterprise.utils.action;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BaseActionRegistry implements ActionRegistry {
	
	/**
	 * A TreeMap keeps the names sorted, so getActionNames returns them in ascending order;
	 * registering a second action with the same name replaces the first.
	 */
	private Map<String, Action> registry = new TreeMap<String, Action>();
	
	private static final Action NO_ACTION = new NoAction();

	@Override
	public void register(Action action) {
		// A null action is ignored rather than stored.
		if (action == null) return;
		registry.put(action.getName(), action);		
	}

	@Override
	public String[] getActionNames() {
		Set<String> keySet = registry.keySet();		
		int size = keySet.size();
		String[] ret = new String[size];
		
		keySet.toArray(ret);
		return ret;
	}


	@Override
	public Action remove(String actionName) {
		return registry.remove(actionName);
	}

	@Override
	public boolean contains(String actionName) {
		return registry.containsKey(actionName);
	}

	@Override
	public void clearAll() {
		registry.clear();
	}

	@Override
	public Action get(String actionName) {		
		// Unknown names map to NO_ACTION, whose execute returns its argument, so callers can call
		// execute on the result without a null check.
		return (registry.get(actionName) != null) ? registry.get(actionName) : NO_ACTION;
	}

	@Override
	public void registerMap(Map<String,Action> actions) {
		// Entries are stored under the map's keys, which need not match each action's getName.
		registry.putAll(actions);
	}

	@Override
	public void setActions(List<Action> actionList) {
		// Adds to the actions already registered and keeps them, except where a name repeats and
		// the later action replaces the earlier one.
		for (Action action : actionList) {
			registry.put(action.getName(), action);
		}
	}

}
