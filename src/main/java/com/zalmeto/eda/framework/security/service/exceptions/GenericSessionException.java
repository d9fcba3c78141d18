package com.zalmeto.eda.framework.security.service.exceptions;

import aQute.bnd.annotation.ProviderType;

/**
* Exception in case of exception generated in session management.
* <br>
*
* Class: GenericSessionException<br>
*
*/
@ProviderType
public class GenericSessionException extends SecurityException {
	
	/**
	 * Explicit serial version keeps serialized session exceptions readable across builds.
	 */
	private static final long serialVersionUID = 20120831103486L;
}
