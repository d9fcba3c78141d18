package com.zalmeto.eda.framework.security.service.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.ISecurityToken;
import com.zalmeto.eda.framework.security.model.internal.PasswordPolicyType;
import com.zalmeto.eda.framework.security.model.internal.SecurityPolicy;
import com.zalmeto.eda.framework.security.model.internal.User;
import com.zalmeto.eda.framework.security.service.exceptions.SecurityServiceException;

import java.io.Serializable;
import java.util.List;

/**
 * ISkipSecurityService class skips all security checks so that a test user can
 * get their own tokens and then ISecurityService objects will use that to do
 * things.
 * <br>
 *
 * Class: ISkipSecurityService<br>
 *
 */
@ProviderType
public interface ISkipSecurityService extends Serializable {
    /**
     * getPasswordPolicy
     *
     * @param name
     *            tenant name
     * @return the password policy.
     */
    public SecurityPolicy getPasswordPolicy(final String name, User user) throws SecurityServiceException;

    /**
     * getGlobalPasswordPolicy
     *
     * @param name
     *            tenant name
     * @return the password policy for global group.
     */
    public SecurityPolicy getGlobalSecurityPolicy(final String name) throws SecurityServiceException;

    /**
     * Create a Token By User Name, ignoring all security stuff so it will work on
     * temporary accounts even if the user they are based on is revoked.
     *
     * @param tenant
     *            is the tenant name
     * @param userName
     *            is the login name for the user
     * @return security token
     * @throws SecurityServiceException
     *             If some error occurs.
     */
    ISecurityToken createTokenByUserName(String tenant, String userName) throws SecurityServiceException;
    
    /**
     * Overload that also passes group names. Like the documented two-argument form, it skips all
     * security checks. Because ISecurityService extends this interface, every one of these token
     * factories can also be reached through an ISecurityService reference.
     */
    ISecurityToken createTokenByUserName(String tenant, String userName, List<String> groupNames) throws SecurityServiceException;
    
    /**
     * Adds an isExternal flag to the group-name overload. The flag sits between userName and the
     * list, so the boolean position is what separates this overload from the three-argument one.
     */
    ISecurityToken createTokenByUserName(String tenant, String userName, boolean isExternal, List<String> groupNames) throws SecurityServiceException;

    /**
     * Create a Token By User Name, ignoring all security stuff so it will work on
     * temporary accounts even if the user they are based on is revoked.
     *
     * @param tenant
     *            is the tenant name
     * @param userName
     *            is the login name for the user
     * @param clientGroups
     *            the client groups
     * @param ipAddress
     *            is the Ip Address
     * @return security token
     * @throws SecurityServiceException
     *             If some error occurs.
     */
    public ISecurityToken createTokenByUserName(String tenant, String userName, List<String> clientGroups, String ipAddress)
            throws SecurityServiceException;
    
    /**
     * Fullest form, taking the external flag, client groups and IP address together. Apart from
     * the boolean, it has the same parameter order as the documented four-argument overload, so
     * check which one a call binds to when editing arguments.
     */
    ISecurityToken createTokenByUserName(String tenant, String userName, boolean isExternal, List<String> clientGroups, String ipAddress) throws SecurityServiceException;

    /**
     * Evaluate password policy to decide if changed, password changed days uses
     * calendar day to evaluate.
     *
     * @param sp
     *            is the security policy related
     * @return PasswordPolicyType
     * @throws SecurityServiceException
     */
    public PasswordPolicyType evaluatePasswordPolicy(final SecurityPolicy sp) throws SecurityServiceException;

    /**
     * Evaluate password policy to decide the input password meets related policy.
     *
     * @param tenant
     *            is the tenant name when trying to validate the password against
     *            look up tenant's password policy
     * @param user
     *            is the user related, when trying to add password history checking
     *            step
     * @param password
     *            is the input password to check
     * @return true, the password check passed
     * @throws SecurityServiceException
     */
    public boolean checkPassword(final String tenant, final User user, final String password)
            throws SecurityServiceException;

    /**
     * Evaluate input password to check its validity : change is allowed an meets
     * the policy constraints and is not in the password history.
     *
     * @param tenant
     *            is the tenant name when trying to validate the password against
     *            look up tenant's password policy
     * @param user
     *            is the user related, when trying to add password history checking
     *            step
     * @param password
     *            is the input password to check
     * @return OK if everything is ok and the password change can continue,
     *         otherwise the different reasons why it shouldn't.
     * @throws SecurityServiceException
     *             if any technical problems occur
     */
    public PasswordValidity checkUserPasswordValidity(final String tenant, final User user, final String password)
            throws SecurityServiceException;

    /**
     * Evaluate input password to check if it meets the password policy.
     * 
     * @param tenant
     *            is the tenant name when trying to validate the password against
     *            look up tenant's password policy
     * @param user
     *            is the user related, when trying to add password history checking
     *            step
     * @param password
     *            is the input password to check
     * @return true if everything is ok and the password meets the policy,
     */
    public boolean checkUserPasswordPolicy(final String tenant, final User user, final String password)
            throws SecurityServiceException;

    /**
     * Check the login validity for a user.
     *
     * @param tenant
     *            the tenant
     * @param loginName
     *            the login name
     * @return true if valid, otherwise false.
     */
    public boolean checkLoginValidity(String tenant, String loginName) throws SecurityServiceException;

    /**
     * Reset (clean up) all the security profiles
     * 
     * @throws SecurityServiceException
     */
    public int resetSecurityProfiles() throws SecurityServiceException;

    /**
     * This method should not modify anything in properties files. Its responsibility 
     * is only to change the admin password specified as input in the properties we
     * are using for authenticating against the Vm48Idm.
     * @see ISecurityService#changeAdminPassword(ISecurityToken token,String newPass)
     * 
     * @param newClearTextPassword
     * @return
     * @throws SecurityServiceException
     */
	@Deprecated
	public String changeAdminPassword(final String newClearTextPassword) throws SecurityServiceException;

}
