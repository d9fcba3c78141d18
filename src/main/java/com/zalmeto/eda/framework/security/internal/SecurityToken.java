package com.zalmeto.eda.framework.security.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.ISecurityToken;
import com.zalmeto.eda.framework.security.model.internal.Group;
import com.zalmeto.eda.framework.security.model.internal.SecurityPolicy;
import com.zalmeto.eda.framework.security.model.internal.SecurityProfile;
import com.zalmeto.eda.framework.security.model.internal.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user security token.
 * Includes a reference to the user, group, security profile and tenant ID.
 * This class is serializable
 */
@ProviderType
public class SecurityToken implements ISecurityToken {

	private static final long serialVersionUID = 20120831103479L;

	/**
	 * Data entity of security user represents business user entity
	 */
	private User user;

	/**
	 * external groups provided by Identity Provider
	 */
	private List<String> extGroups = null;

	/**
	 * group entity contains basic group information
	 */
	private Group group;

	/**
	 * Data entity of security policy represents a business security policy
	 * entity
	 */
	private SecurityPolicy securityPolicy;

	/**
	 * Tenant identifier
	 */
	private String tenantId;

	private String extIdProviderCategory = null;

	private Map<String, String> attributes = new HashMap<>();

	/**
	 * Creates a new instance of SecurityToken.
	 * 
	 * @param user           the user for which this token is being created
	 * @param securityPolicy the security policy associated with this token
	 * @param tenantId       the tenant ID to associate with this token
	 */
	public SecurityToken(final User user, final SecurityPolicy securityPolicy, final String tenantId) {
		this(user, securityPolicy, tenantId, null, null);
	}

	/**
	 * Creates a new instance of SecurityToken.
	 * 
	 * @param user           the user for which this token is being created
	 * @param securityPolicy the security policy associated with this token
	 * @param tenantId       the tenant ID to associate with this token
	 * @param extGroups      external groups / roles / attributes assigned by
	 *                       external source
	 */
	public SecurityToken(final User user, final SecurityPolicy securityPolicy, final String tenantId,
			final List<String> extGroups) {
		this(user, securityPolicy, tenantId, extGroups, null);
	}

	/**
	 * Creates a new instance of SecurityToken.
	 * 
	 * @param user                   the user for which this token is being
	 *                               created
	 * @param securityPolicy         the security policy associated with this
	 *                               token
	 * @param tenantId               the tenant ID to associate with this token
	 * @param extGroups              external groups / roles / attributes
	 *                               assigned by external source
	 * @param extIdProviderCategory  the value of the category claim received from
	 *                               the external ID provider
	 */
	public SecurityToken(final User user, final SecurityPolicy securityPolicy, final String tenantId,
			final List<String> extGroups, final String extIdProviderCategory) {
		this.user = user;
		this.securityPolicy = securityPolicy;
		this.tenantId = tenantId;
		this.extGroups = extGroups;
		this.extIdProviderCategory = extIdProviderCategory;
	}

	/**
	 * @return the extGroups
	 */
	@Override
	public List<String> getExternalGroups() {
		return extGroups;
	}

	/**
	 * Gets the user associated with this token.
	 * 
	 * @return {@code User}
	 */
	@Override
	public User getUser() {
		return user;
	}

	/**
	 * Gets the tenant ID associated with this token.
	 * 
	 * @return {@code String}
	 */
	@Override
	public String getTenantId() {
		return tenantId;
	}

	@Override
	public SecurityPolicy getSecurityPolicy() {
		return securityPolicy;
	}

	/**
	 * {@inheritDoc}
	 * Returns whether branch filtering is enabled.
	 */
	@Override
	public boolean isBranchFilteringEnabled() {
		return securityPolicy.isBranchFiltering();
	}

	@Override
	public String getExtIdProviderCategory() {
		return extIdProviderCategory;
	}

	@Override
	public Group getGroup() {
		return group;
	}

	@Override
	public void setGroup(Group group) {
		this.group = group;
	}

	@Override
	public SecurityProfile getSecurityProfile() {
		if (getGroup() != null) {
			return getGroup().getSecurityProfile();
		} else {
			return null;
		}
	}

	@Override
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	@Override
	public String getAttribute(String name) {
		return attributes.get(name);
	}

}
