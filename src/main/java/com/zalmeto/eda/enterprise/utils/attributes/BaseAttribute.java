package com.zalmeto.eda.enterprise.utils.attributes;

/**
 * One parsed attribute: an optional action name (the part before '#'), a key and a value. A sensitive
 * attribute's value is masked when its context is printed.
 */
public class BaseAttribute implements Attribute {

	private final String actionName;
	private final String key;
	private final String value;
	private boolean sensitive;

	public BaseAttribute(String actionName, String key, String value) {
		this.actionName = actionName;
		this.key = key;
		this.value = value;
	}

	public String getActionName() {
		return actionName;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public boolean hasAction() {
		return actionName != null;
	}

	public boolean isSensitive() {
		return sensitive;
	}

	public void setSensitive(boolean sensitive) {
		this.sensitive = sensitive;
	}
}
