package com.zalmeto.eda.framework.security.service.exceptions;

import aQute.bnd.annotation.ProviderType;

/**
* Exception in case of action is not allowed.
* <br>
*
* Class: ActionNotAllowedException<br>
*
*/
@ProviderType
public class ActionNotAllowedException extends SecurityException {

	/**
	 * Explicit serial version keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 20120831103486L;
}
