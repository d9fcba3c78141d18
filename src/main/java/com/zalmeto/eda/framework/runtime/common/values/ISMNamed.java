package com.zalmeto.eda.framework.runtime.common.values;

/**
 * An interface for a type that is named. The storable name.
 */
public interface ISMNamed
{

	/**
	 * The SMValue name.
	 * @return ISMValue.
	 */
	ISMValue getSMName();
}
