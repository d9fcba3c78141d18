package com.zalmeto.eda.component.decisionagent.runtime;

import java.io.Serializable;

/**
 * Base interface for all classes providing an access to a value <i>within</i> the decision services runtime. 
 *
 * @see IValueLookupFacade
 * @see IValueSetterFacade
 */
public interface IValueAccessFacade extends Serializable {

	/**
	 * Returns a user-friendly name for the element providing value access. 
	 */
	public String getAccessorName();
}
