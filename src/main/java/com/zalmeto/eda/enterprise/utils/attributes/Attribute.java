/*
 * One parsed key and value, optionally tied to an action name and flagged sensitive so that it is
 * masked in output.
 */
package com.zalmeto.eda.enterprise.utils.attributes;

public interface Attribute {
	public String getActionName();
	public String getKey();
	public String getValue();
	public boolean hasAction();
	public boolean isSensitive();
	public void setSensitive(boolean sensitive);
}
