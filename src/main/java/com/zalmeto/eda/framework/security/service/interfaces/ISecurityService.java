package com.zalmeto.eda.framework.security.service.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.IPersistentObject;
import com.zalmeto.eda.framework.runtime.audit.interfaces.IPersistentRuntimeAuditEvent;
import com.zalmeto.eda.framework.security.interfaces.ISecurityToken;
import com.zalmeto.eda.framework.security.model.internal.Branch;
import com.zalmeto.eda.framework.security.model.internal.BranchAssociation;
import com.zalmeto.eda.framework.security.model.internal.Group;
import com.zalmeto.eda.framework.security.model.internal.Schedule;
import com.zalmeto.eda.framework.security.model.internal.SecurityPolicy;
import com.zalmeto.eda.framework.security.model.internal.SecurityProfile;
import com.zalmeto.eda.framework.security.model.internal.SpPermission;
import com.zalmeto.eda.framework.security.model.internal.User;
import com.zalmeto.eda.framework.security.service.exceptions.ChangePasswordException;
import com.zalmeto.eda.framework.security.service.exceptions.SecurityServiceException;

import java.util.Collection;
import java.util.List;

/**
 * The security service is an easy access for performing the common management
 * functions within the EDA Framework Security administration system.
 * <br>
 *
 * Class: ISecurityService<br>
 *
 */
@ProviderType
public interface ISecurityService extends ISkipSecurityService {

	/** The Constant SECURITY_POLICY_AUDIT_CONTEXT. */
	public static final String SECURITY_POLICY_AUDIT_CONTEXT = "security_policy_audit";
	/** The Constant SECURITY_PROFILE_AUDIT_CONTEXT. */
	public static final String SECURITY_PROFILE_AUDIT_CONTEXT = "security_profile_audit";
	/** The Constant USER_ACCESS_AUDIT_CONTEXT. */
	public static final String USER_ACCESS_AUDIT_CONTEXT = "user_access_audit";

	/**
	 * Create a new user
	 *
	 * @param securityToken security token
	 * @param obj           user to be created
	 * @return new user
	 * @throws SecurityServiceException the exception
	 */
	User createUser(ISecurityToken securityToken, User obj) throws SecurityServiceException;

	/**
	 * Revoke a user
	 *
	 * @param securityToken security token
	 * @param obj           user to be revoked
	 * @param revoke        <code>true</code> - revoke user, <code>false</code> - un
	 *                      revoke user
	 * @throws SecurityServiceException the exception
	 */
	void revokeUser(ISecurityToken securityToken, User obj, boolean revoke) throws SecurityServiceException;

	/**
	 * Revoke a group. A conditional revoke. If the user has associations to other
	 * groups the group will not be revoke.
	 *
	 * @param securityToken
	 *            the security token
	 * @param obj
	 *            group to be revoked
	 * @param revoke
	 *            <code>true</code> - revoke group, <code>false</code> - un
	 *            revoke group
	 *
	 * @throws SecurityServiceException
	 *             the exception
	 */
	void revokeGroup(ISecurityToken securityToken, Group obj, boolean revoke) throws SecurityServiceException;

	/**
	 * Set the "New password required field for one User to <b>true.
	 * <br>
	 * This assumes that the User will receive a notification.
	 *
	 * @param securityToken
	 *            security token
	 * @param obj
	 *            the user to set the field to true
	 * @throws SecurityServiceException
	 *             the exception
	 */
	void flagForNewPasswordRequired(ISecurityToken securityToken, User obj) throws SecurityServiceException;

	/**
	 * Set the "New password required field for one <code>Group</code> to
	 * <code>true</code>.
	 * <br>
	 * This assumes that the User will receive a notification.
	 *
	 * @param securityToken
	 *            security token
	 * @param obj
	 *            the group to set the field to true
	 * @throws SecurityServiceException
	 *             the exception
	 */
	void flagForNewPasswordRequired(ISecurityToken securityToken, Group obj) throws SecurityServiceException;

	/**
	 * Update a user's password
	 *
	 * @param securityToken
	 *            security token
	 * @param obj
	 *            User
	 * @param password
	 * @throws SecurityServiceException
	 *             the exception
	 */
	void changeUserPassword(ISecurityToken securityToken, User obj, String password)
			throws SecurityServiceException, ChangePasswordException;

	/**
	 * Update a user's password to a specific value, or generate a random password if set to null or an empty String 
	 *
	 * @param securityToken security token
	 * @param user          User
	 * @param password      The password to set or null for random password
	 * @param forceChange   Force user to change the password upon login
	 * @throws SecurityServiceException the exception
	 */
	void changeUserPassword(final ISecurityToken securityToken, final User user, final String password, boolean forceChange)
	        throws SecurityServiceException, ChangePasswordException;

	/**
	 * Update a user's password
	 *
	 * @param securityToken
	 *            security token
	 * @param obj
	 *            User
	 * @param oldPass
	 * @param newPass
	 *
	 * @throws SecurityServiceException
	 *             the exception
	 */
	void changeUserPassword(ISecurityToken securityToken, User obj, String oldPass, String newPass)
			throws SecurityServiceException, ChangePasswordException;

	/**
	 * Save user, group, profile, or schedule to the DB.
	 *
	 * @param securityToken
	 *            security token
	 * @param obj
	 *            security object
	 * @throws SecurityServiceException
	 *             the exception
	 */
	void update(ISecurityToken securityToken, IPersistentObject... obj) throws SecurityServiceException;

	/**
	 * Save user, group, profile, policy, or schedule to the DB. If obj is group or
	 * profile it gets merge, because these are dept relations.
	 *
	 * @param securityToken
	 *            security token
	 * @param obj
	 *            persistent object.
	 * @return IPersistentObject
	 * @throws SecurityServiceException
	 *             the exception
	 */

	IPersistentObject update(ISecurityToken securityToken, IPersistentObject obj) throws SecurityServiceException;

	/**
	 * Save user, group, profile, or schedule, to the DB. This method is used with
	 * Auditing.
	 *
	 * @param securityToken
	 *            security token
	 * @param obj
	 * @param auditEvent
	 * @throws SecurityServiceException
	 *             the exception
	 */

	IPersistentObject update(ISecurityToken securityToken, IPersistentObject obj,
			IPersistentRuntimeAuditEvent auditEvent) throws SecurityServiceException;

	/**
	 * all Security Policy Updates run through this function.
	 *
	 * @param securityToken
	 *            security token
	 * @param obj
	 *            The SecurityPolicy
	 * @throws SecurityServiceException
	 *             the exception
	 */

	SecurityPolicy updateSecurityPolicy(ISecurityToken securityToken, SecurityPolicy obj)
			throws SecurityServiceException;

	/**
	 * use this method to update Security profiles
	 *
	 * @param securityToken
	 *            security token
	 * @param obj
	 * @param includeErrors
	 * @return a SecurityProfile
	 * @throws SecurityServiceException
	 *             the exception
	 */

	SecurityProfile updateSecurityProfile(ISecurityToken securityToken, SecurityProfile obj, boolean includeErrors)
			throws SecurityServiceException;

	/**
	 * delete user, group, profile, or schedule from the DB.
	 *
	 * @param securityToken
	 *            security token
	 * @param obj
	 *            security object
	 * @throws SecurityServiceException
	 *             the exception
	 */
	void delete(ISecurityToken securityToken, IPersistentObject... obj) throws SecurityServiceException;

	/**
	 * Retrieve user by ID
	 *
	 * @param securityToken
	 *            security token
	 * @param userId
	 *            user ID
	 * @return the user
	 * @throws SecurityServiceException
	 *             the exception
	 */
	User getUser(ISecurityToken securityToken, String userId) throws SecurityServiceException;

	/**
	 * Retrieve user by login name(unique even deleted)
	 *
	 * @param securityToken
	 *            security token
	 * @param name
	 *            login name
	 * @return the user
	 * @throws SecurityServiceException
	 *             the exception
	 */
	User getUserByLoginName(ISecurityToken securityToken, String name) throws SecurityServiceException;

	/**
	 * Retrieve user by display name (non unique)
	 *
	 * @param securityToken
	 *            security token
	 * @param name
	 *            Display name
	 * @return the user
	 * @throws SecurityServiceException
	 *             the exception
	 */
	User getUserByName(ISecurityToken securityToken, String name) throws SecurityServiceException;

	/**
	 * Retrieve group by ID
	 *
	 * @param securityToken
	 *            security token
	 * @param id
	 *            Group ID
	 * @return the group
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Group getGroup(ISecurityToken securityToken, String id) throws SecurityServiceException;

	/**
	 * Like getGroup, but the returned group also carries its associated users; id is the group ID.
	 */
	Group getGroupWithUsers(ISecurityToken securityToken, String id) throws SecurityServiceException;

	/**
	 * Retrieve group by name (unique even deleted)
	 *
	 * @param securityToken
	 *            security token.
	 * @param name
	 *            Group Name
	 * @return the group
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Group getGroupByName(ISecurityToken securityToken, String name) throws SecurityServiceException;

	/**
	 * Retrieve group and all associated users by name (unique even deleted)
	 *
	 * @param securityToken
	 *            security token.
	 * @param name
	 * @return
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Group getGroupWithUsersByName(ISecurityToken securityToken, String name) throws SecurityServiceException;

	/**
	 * Retrieve branch by ID
	 *
	 * @param securityToken
	 *            security token
	 * @param id
	 *            Branch ID
	 * @return the branch
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Branch getBranch(ISecurityToken securityToken, String id) throws SecurityServiceException;

	/**
	 * Retrieve branch by path
	 *
	 * @param securityToken
	 *            security token
	 * @param pathArray
	 *            String array of sub branch names the indicate the path
	 * @return the final sub branch at the end of the array, <code>null</code> if
	 *         one sub branch of the path does not exist
	 * @throws SecurityServiceException
	 */
	Branch getBranchByPath(ISecurityToken securityToken, String[] pathArray) throws SecurityServiceException;

	/**
	 * Retrieve the root branch
	 *
	 * @param securityToken
	 * @return
	 * @throws SecurityServiceException
	 */
	Branch getRoot(ISecurityToken securityToken) throws SecurityServiceException;

	/**
	 * Retrieve a security profile by id
	 *
	 * @param securityToken
	 * @param id
	 *            Profile ID
	 * @return the security profile
	 * @throws SecurityServiceException
	 *             the exception
	 */
	SecurityProfile getSecurityProfile(ISecurityToken securityToken, String id) throws SecurityServiceException;

	/**
	 * Retrieve security profile by name (unique even deleted)
	 *
	 * @param securityToken
	 * @param name
	 * @return the security profile
	 * @throws SecurityServiceException
	 *             the exception
	 */
	SecurityProfile getSecurityProfileByName(ISecurityToken securityToken, String name) throws SecurityServiceException;

	/**
	 * Retrieve security policy by id
	 *
	 * @param securityToken
	 * @param id
	 *            Policy ID
	 * @return the security policy
	 * @throws SecurityServiceException
	 *             the exception
	 */
	SecurityPolicy getSecurityPolicy(ISecurityToken securityToken, String id) throws SecurityServiceException;

	/**
	 * Retrieve schedule by id
	 *
	 * @param securityToken
	 * @param id
	 *            Schedule ID
	 * @return the schedule
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Schedule getSchedule(ISecurityToken securityToken, String id) throws SecurityServiceException;

	/**
	 * Retrieve schedule by name (unique even deleted)
	 *
	 * @param securityToken
	 * @param name
	 * @return the schedule
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Schedule getScheduleByName(ISecurityToken securityToken, String name) throws SecurityServiceException;

	/**
	 * Retrieve max number of instances for object
	 *
	 * @param securityToken
	 * @param obj
	 *            the class of the object
	 * @return Max number of instances
	 * @throws SecurityServiceException
	 *             the exception
	 */
	int getCount(ISecurityToken securityToken, Class obj) throws SecurityServiceException;

	/**
	 * Check whether the value of field in the given domain is unique excluded the
	 * object associated to the id
	 *
	 * @param securityToken
	 * @param id
	 *            the object ID that the check is associated to
	 * @param obj
	 *            the class of the object
	 * @param field
	 *            the field name to check
	 * @param value
	 *            the field value
	 * @return <code>true</code> If field within the object has unique value
	 *         <code>false</code> If field within the object has duplicate value
	 * @throws SecurityServiceException
	 *             the exception
	 */
	boolean isUnique(ISecurityToken securityToken, String id, Class obj, String field, String value)
			throws SecurityServiceException;

	/**
	 * Move branch and associated groups to new parent if properties of new parent
	 * branch is matching
	 *
	 * @param securityToken
	 * @param branchToMove
	 * @param destinationParent
	 * @throws SecurityServiceException
	 */
	void moveBranch(ISecurityToken securityToken, Branch branchToMove, Branch destinationParent)
			throws SecurityServiceException;

	/**
	 * Copy branch and associated groups to new parent
	 *
	 * @param securityToken
	 * @param branch
	 * @param destinationParent
	 * @param destinationName
	 * @throws SecurityServiceException
	 */
	Branch copyBranch(ISecurityToken securityToken, Branch branch, Branch destinationParent, String destinationName)
			throws SecurityServiceException;

	/**
	 * Get all the groups
	 *
	 * @param securityToken
	 * @return the collection of groups
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Collection<Group> getAllGroups(ISecurityToken securityToken, final int firstResult, final int maxResults)
			throws SecurityServiceException;

	/**
	 * Paged by firstResult and maxResults in the same way as getAllGroups, with each group also
	 * carrying its associated users.
	 */
	Collection<Group> getAllGroupsWithUsers(ISecurityToken securityToken, final int firstResult, final int maxResults)
			throws SecurityServiceException;

	/**
	 * Get all the SecurityPolicies
	 *
	 * @param securityToken
	 * @return the collection of security policies
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Collection<SecurityPolicy> getAllSecurityPolicies(ISecurityToken securityToken, final int firstResult,
			final int maxResults) throws SecurityServiceException;

	/**
	 * Get all the security profiles
	 *
	 * @param securityToken
	 * @return the collection of security profiles
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Collection<SecurityProfile> getAllSecurityProfiles(ISecurityToken securityToken, final int firstResult,
			final int maxResults) throws SecurityServiceException;

	/**
	 * Get all the groups from one branch
	 *
	 * @param securityToken
	 * @param branchId
	 * @return the collection of groups
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Collection<Group> getAllGroupsFromBranch(ISecurityToken securityToken, String branchId)
			throws SecurityServiceException;

	/**
	 * Branch-scoped counterpart of getAllGroupsFromBranch that also loads each group's users.
	 * There are no paging arguments, so every group of the branch comes back in one call.
	 */
	Collection<Group> getAllGroupsWithUsersFromBranch(ISecurityToken securityToken, String branchId)
			throws SecurityServiceException;

	/**
	 * Get all the users
	 *
	 * @param securityToken
	 * @return the collection of users
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Collection<User> getAllUsers(ISecurityToken securityToken, int firstResult, int maxResults)
			throws SecurityServiceException;

	/**
	 * Get all the schedules
	 *
	 * @param securityToken
	 * @return the collection of schedules
	 * @throws SecurityServiceException
	 *             the exception
	 */
	Collection<Schedule> getAllSchedules(ISecurityToken securityToken, int firstResult, int maxResults)
			throws SecurityServiceException;

	/**
	 * Lists group-to-branch associations, paged by the same firstResult and maxResults pair as the
	 * other getAll methods.
	 */
	Collection<BranchAssociation> getAllBranchAssociations(ISecurityToken securityToken, int firstResult, int maxResults)
			throws SecurityServiceException;

	/**
	 * generate OTP and mail to user
	 *
	 * @param securityToken
	 * @param obj
	 * @param emailAddress
	 * @param fromName
	 * @param throwException
	 * @return OTP
	 * @throws SecurityServiceException
	 *             the exception
	 */
	String generateAndMailNewOTP(ISecurityToken securityToken, User obj, String emailAddress, String fromName,
			boolean throwException) throws SecurityServiceException;

	/**
	 * Generate new password using identity policy
	 *
	 * @param securityToken
	 * @param policy
	 * @return the pass
	 */
	String generateNewPassword(ISecurityToken securityToken, SecurityPolicy policy) throws SecurityServiceException;

	/**
	 * mail new password to user
	 *
	 * @param securityToken
	 * @param user
	 * @param throwException
	 *            indicate whether to throw SendMailException
	 * @param fromName
	 * @param adminEmail
	 * @throws SecurityServiceException
	 */
	void mailNewPassword(ISecurityToken securityToken, User user, boolean throwException, String fromName,
			String adminEmail) throws SecurityServiceException;

	/**
	 * Generate new OTP
	 *
	 * @param securityToken
	 * @param policy
	 * @return the OTP
	 * @throws SecurityServiceException the exception
	 */
	String generateNewOTP(ISecurityToken securityToken, User policy) throws SecurityServiceException;

	/**
	 * The users must exist. If the associations already exist do nothing.
	 *
	 * @param securityToken
	 * @param userIds
	 * @param affectedGroupIds
	 * @return a boolean
	 * @throws SecurityServiceException
	 *             the exception
	 */
	boolean associateUsersAndGroups(ISecurityToken securityToken, Collection<String> userIds,
			Collection<String> affectedGroupIds) throws SecurityServiceException;

	/**
	 * The SecurityProfile must exist. If the association exists already do nothing
	 *
	 * @param securityToken
	 * @param profileId
	 * @param groupIds
	 * @return a boolean
	 * @throws SecurityServiceException
	 */

	boolean associateSecurityProfileAndGroup(ISecurityToken securityToken, String profileId,
			Collection<String> groupIds) throws SecurityServiceException;

	/**
	 * The groups and branches must exist. If the associations already exist do
	 * nothing. When creating an association set isDefault to false.
	 *
	 * @param securityToken
	 * @param groupIds
	 * @param branchIds
	 * @return a boolean
	 * @throws SecurityServiceException
	 *             the exception
	 */
	boolean associateGroupsAndBranches(ISecurityToken securityToken, Collection<String> groupIds,
			Collection<String> branchIds) throws SecurityServiceException;

	/**
	 * Method getAllSecurityProfiles.
	 *
	 * @param securityToken
	 * @param profileIds
	 *            a list of profile ids
	 * @return a list of SecurityProfiles
	 * @throws SecurityServiceException
	 */
	List<SecurityProfile> getAllSecurityProfiles(ISecurityToken securityToken, List<String> profileIds)
			throws SecurityServiceException;

	/**
	 * Retrieve the groups associated with the user Object
	 *
	 * @param securityToken
	 * @param userId
	 * @return a list of groups
	 * @throws SecurityServiceException
	 */
	Collection<Group> getAllGroupsFromUser(ISecurityToken securityToken, String userId)
			throws SecurityServiceException;

	/**
	 * User-scoped counterpart of getAllGroupsFromUser that also loads each group's users. There
	 * are no paging arguments.
	 */
	Collection<Group> getAllGroupsWithUsersFromUser(ISecurityToken securityToken, String userId)
			throws SecurityServiceException;

	/**
	 * Get all the groups from SecurityProfile
	 *
	 * @param securityToken
	 * @param profileId
	 * @return the collection of groups
	 * @throws SecurityServiceException
	 */
	Collection<Group> getAllGroupsFromSecurityProfile(ISecurityToken securityToken, String profileId)
			throws SecurityServiceException;

	/**
	 * Get all the Branches associated with group
	 *
	 * @param securityToken
	 * @param groupId
	 * @return Set of branch objects
	 * @throws SecurityServiceException
	 */
	Collection<Branch> getAllBranchesFromGroup(ISecurityToken securityToken, String groupId)
			throws SecurityServiceException;

	/**
	 * Retrieve a specific permission from the permission table
	 *
	 * @param securityToken
	 * @param id
	 * @return a SpPermission object
	 * @throws SecurityServiceException
	 */
	SpPermission getPermission(ISecurityToken securityToken, String id) throws SecurityServiceException;

	/**
	 * Retrieve all permissions from the permissions table
	 *
	 * @param securityToken
	 * @return a collection of SpPermission objects
	 * @throws SecurityServiceException
	 */
	Collection<SpPermission> getAllPermissions(ISecurityToken securityToken) throws SecurityServiceException;

	/**
	 * Retrieve the remaining amount of time for the current session
	 *
	 * @param securityToken
	 * @return Integer session time
	 * @throws SecurityServiceException
	 */
	int getRemainingSessionTime(ISecurityToken securityToken) throws SecurityServiceException;

	/**
	 * Unlinks SecurityProfiles from a Group OR re-links a profile to a Group for the
	 * following scenarios:
	 * 
	 * - Local + Local scenarios (profiles and groups both exist locally) Entire
	 * profile is unlinked
	 * 
	 * - Local + LDAP scenarios Only remove the profile from user attributes - treat
	 * the profile as a custom attribute of the User object
	 * 
	 * - LDAP + Local scenarios Uses EDA API's to unlink groups from User
	 * 
	 * - LDAP + LDAP scenarios Only edits the value of the virtual attribute
	 *
	 * @param securityToken
	 *            the current SecurityToken
	 * @param userId
	 *            the user's id
	 * @param profileId
	 *            the profile's id
	 * @param groupIds
	 *            the groups' ids
	 */
	SecurityProfile unlinkProfile(ISecurityToken securityToken, String userId, String profileId, List<String> groupIds)
			throws SecurityServiceException;

	/**
	 * Given a User object, it removes all profile references which will cause all
	 * groups to become unlinked
	 *
	 * @param securityToken
	 *            the current SecurityToken
	 * @param user
	 *            the User object to remove securityProfiles from
	 */
	void unlinkAllProfiles(ISecurityToken securityToken, IPersistentObject user) throws SecurityServiceException;

	/**
	 * Associates the given schedules to the given groups
	 *
	 * @param securityToken
	 * @param scheduleIds
	 * @param groupIds
	 * @return
	 * @throws SecurityServiceException
	 */
	boolean associateSchedulesAndGroups(ISecurityToken securityToken, List<String> scheduleIds, List<String> groupIds)
			throws SecurityServiceException;

	/**
	 * Get all the groups from schedule
	 *
	 * @return the collection of groups
	 */
	Collection<Group> getAllGroupsFromSchedule(ISecurityToken securityToken, String sId)
			throws SecurityServiceException;

	/**
	 * Looks up the one association between a group and a branch. Arguments are group ID first,
	 * then branch ID, the reverse of setAssociationDefault.
	 */
	BranchAssociation getBranchAssociation(ISecurityToken securityToken, String groupId, final String branchId)
			throws SecurityServiceException;

	/**
	 * All associations of one group, across every branch it is linked to.
	 */
	List<BranchAssociation> getAllBranchAssociationsFromGroup(ISecurityToken securityToken, String groupId)
			throws SecurityServiceException;

	/**
	 * All associations of one branch, across every group linked to it.
	 */
	List<BranchAssociation> getAllBranchAssociationsFromBranch(ISecurityToken securityToken, String branchId)
			throws SecurityServiceException;

	/**
	 * Removes one group-branch link. Arguments are group ID first, then branch ID.
	 */
	void deleteBranchAssociation(ISecurityToken securityToken, String groupId, String branchId)
			throws SecurityServiceException;

	/**
	 * Takes only a branch ID, so it works on that branch's associations as a whole rather than on
	 * a single group pair.
	 */
	void clearBranchAssociation(ISecurityToken securityToken, String branchId) throws SecurityServiceException;

	/**
	 * Arguments are branch ID first, then group ID, the reverse of getBranchAssociation and
	 * deleteBranchAssociation. Both are String, so swapped arguments still compile. Associations
	 * made by associateGroupsAndBranches start with isDefault false, and this call marks one as
	 * the default.
	 */
	BranchAssociation setAssociationDefault(ISecurityToken securityToken, String branchId, String groupId)
			throws SecurityServiceException;

	/**
	 * Overloads are resolved on the static type, so a call binds here only when the argument is
	 * declared as BranchAssociation.
	 */
	BranchAssociation update(ISecurityToken securityToken, BranchAssociation obj) throws SecurityServiceException;

	/**
	 * Matches groups by LDAP name rather than by ID, and accepts several names in one call.
	 */
	Collection<Group> getGroupsByLDAPName(ISecurityToken securityToken, Collection<String> ldapNames)
			throws SecurityServiceException;

	/**
	 * Import/Export service. This interface shall be used to control the import and
	 * export services. Export target a zip file.
	 *
	 * @param securityToken
	 * @param exportToken
	 * @param importToken
	 * @param path
	 * @throws SecurityServiceException
	 */
	void importExport(ISecurityToken securityToken, boolean exportToken, boolean importToken, String path)
			throws SecurityServiceException;

	/**
	 * find users that have display names that match the search string
	 *
	 * @param securityToken
	 *            token to prove if user's session is alive or not
	 * @param searchText
	 *            text user what to search on
	 * @param maxResults
	 *            max result desired
	 * @param timeOut
	 * @return List<User>
	 * @throws SecurityServiceException
	 */
	List<User> searchUser(ISecurityToken securityToken, String searchText, int maxResults, int timeOut)
			throws SecurityServiceException;

	/**
	 * increase the change password failure counter and check, if the counter has
	 * reached the allowed limits, whether the global LDAP password needs to be
	 * updated
	 *
	 * @param securityToken
	 * @throws SecurityServiceException
	 */
	void changePasswordFailure(ISecurityToken securityToken) throws SecurityServiceException;

	/**
	 * Counts administrator accounts; unlike getCount, it takes no class argument.
	 */
	int getTotalAdminCount(ISecurityToken securityToken) throws SecurityServiceException;

	/**
	 * Create the UserToken based on the selected Group and voluntarily EDA ER Login
	 * record with that Group Name.
	 * 
	 * @param t
	 */
	public void logUserWithSelectedGroup(ISecurityToken t);

	/**
	 * Return the current Security Mode for the Application
	 * 
	 * @return
	 */
	ApplicationSecurityMode getCurrentSecurityMode();

	/**
	 * Unlike the other methods here, it takes no security token. The admin address and name come
	 * from the caller.
	 */
	void sendSecurityProfileResetNotification(String[] profileIds, String adminEmail, String adminName)
			throws SecurityServiceException;

	/**
	 * Change the Admin's Password
	 * 
	 * @param securityToken
	 * @param password
	 * @return
	 * @throws SecurityServiceException
	 */
	String changeAdminPassword(ISecurityToken securityToken, String password) throws SecurityServiceException;
}
