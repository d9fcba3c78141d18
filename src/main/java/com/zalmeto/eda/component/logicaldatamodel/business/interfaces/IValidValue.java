package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * ValidValues represent valid values for the given Characteristic and consist of value and name pair.  The value is
 * restricted to characters supported by the defined dataType. The name must identify the value so
 * that the user can quickly recognize or retrieve the value.
 */
@ProviderType
public interface IValidValue extends Serializable, Cloneable {

	/**
	 * @return the name
	 */
	public String getName();

		/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name);

	/**
	 * @return the value
	 */
	public String getValue();

	/**
	 * @param value the value to set
	 */
	public void setValue(String value);

	/**
	 * @return a clone of current IValidValue
	 */
	@Deprecated
	IValidValue clone();

}
