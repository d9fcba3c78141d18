package com.zalmeto.eda.framework.security.service.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
* Service for receiveing notification when revoked user should be updated.
* <br>
*
* Class: IRevokeService<br>
*
*/
@ProviderType
public interface IRevokeService {
	/**
     * Method autoRevokeUsers.
     */
	void autoRevokeUsers();
}
