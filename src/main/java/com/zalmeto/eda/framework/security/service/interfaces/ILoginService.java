package com.zalmeto.eda.framework.security.service.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.security.interfaces.ISecurityToken;
import com.zalmeto.eda.framework.security.service.exceptions.SecurityServiceException;
import com.zalmeto.eda.security.annotations.AuthenticationNotRequired;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.IUserToken;

import java.util.List;

/**
 * The interface that defines the ways that a user can be authenticated into the
 * EDA Framework.
 * <br>
 *
 * Class: ILoginService<br>
 *
 */
@AuthenticationNotRequired
@ConsumerType
public interface ILoginService {
	/**
	 * Method login.
	 *
	 * @param tenantId
	 *            The ID of the tenant that the user exists on.
	 * @param username
	 *            The users login name.
	 * @param password
	 *            The users password.
	 * @return A IUserToken that has the capabilities that the user has been granted
	 *         on the current tenant.
	 * @throws SecurityServiceException
	 *             If some error occurs.
	 **/
	IUserToken login(String tenantId, String username, String password) throws SecurityServiceException;

	/**
	 * Method loginSession.
	 *
	 * @param tenantId
	 *            The ID of the tenant that the user exists on.
	 * @param username
	 *            The users login name.
	 * @param password
	 *            The users password.
	 * @return A IUserToken that has the capabilities that the user has been granted
	 *         on the current tenant.
	 * @throws SecurityServiceException
	 *             If some error occurs.
	 */
	IUserToken loginSession(String tenantId, String username, String password) throws SecurityServiceException;

	/**
	 * Method login.
	 *
	 * @param tenantId
	 *            The ID of the tenant that the user exists on.
	 * @param username
	 *            The users login name.
	 * @param password
	 *            The users password.
	 * @param ipAddress
	 *            The Ip Address.
	 * @return A IUserToken that has the capabilities that the user has been granted
	 *         on the current tenant.
	 * @throws SecurityServiceException
	 *             If some error occurs.
	 */
	IUserToken login(String tenantId, String username, String password, String ipAddress)
			throws SecurityServiceException;

	/**
	 * Method loginSession.
	 *
	 * @param tenantId
	 *            The ID of the tenant that the user exists on.
	 * @param username
	 *            The users login name.
	 * @param password
	 *            The users password.
	 * @param ipAddress
	 *            The Ip Address.
	 * @return A IUserToken that has the capabilities that the user has been granted
	 *         on the current tenant.
	 * @throws SecurityServiceException
	 *             If some error occurs.
	 */
	IUserToken loginSession(String tenantId, String username, String password, String ipAddress)
			throws SecurityServiceException;

	/**
	 * Method isSessionAlive.
	 * 
	 * @return if seesion is alive.
	 */
	boolean isSessionAlive(ILightSecurityToken iLightSecurityToken);

	/**
	 * Method isSessionAlive.
	 * 
	 * @return if seesion is alive.
	 */
	boolean isSessionAlive(String tenantId, String userId, String sessionId);

	/**
	 * Method logout.
	 * 
	 * @param securityToken security token
	 * @throws SecurityServiceException the exception
	 */
	void logout(ISecurityToken securityToken) throws SecurityServiceException;
	/**
	 * Method logout.
	 * 
	 * @param securityToken light security token
	 * @throws SecurityServiceException the exception
	 */
	void logout(ILightSecurityToken securityToken) throws SecurityServiceException;

	/**
	 * Method timeout.
	 * 
	 * @param securityToken
	 *            security token
	 * @throws SecurityServiceException
	 */
	void timeout(ISecurityToken securityToken) throws SecurityServiceException;

	/**
	 * Method ping.
	 * 
	 * @throws SecurityServiceException
	 */
	boolean ping() throws SecurityServiceException;

	/**
	 * Returns the administrator contact address. No exception is declared, so a failure here
	 * cannot surface as SecurityServiceException.
	 */
	String getAdminContactEmail();

	/**
	 * use the new activation algorithm to check if the Security Infrastructure is
	 * active
	 * 
	 * @param tenantId
	 *            is the tenant id
	 * @return true if the security infrastructure is activated, false otherwise
	 */
	boolean isActivated(String tenantId);

	/**
	 * @param iLightSecurityToken
	 * @return
	 */
	ISession getSession(ILightSecurityToken iLightSecurityToken);

	/**
	 * getAllGroups for user
	 * 
	 * @param tenantId
	 * @param userId
	 * @return
	 */
	List<String> getUserRoles(String tenantId, String userId) throws SecurityServiceException;
}
