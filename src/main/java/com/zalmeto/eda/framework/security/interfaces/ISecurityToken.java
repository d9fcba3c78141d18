package com.zalmeto.eda.framework.security.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.model.internal.Group;
import com.zalmeto.eda.framework.security.model.internal.SecurityPolicy;
import com.zalmeto.eda.framework.security.model.internal.SecurityProfile;
import com.zalmeto.eda.framework.security.model.internal.User;

import java.io.Serializable;
import java.util.List;

/**
 * Provider type. Under bnd versioning, adding a method here is a minor package change, because
 * implementations come from providers.
 */
@ProviderType
public interface ISecurityToken extends Serializable {
	public static final long serialVersionUID = 20120831103479L;
	public User getUser();
	public List<String> getExternalGroups();
	public String getTenantId();
	public SecurityPolicy getSecurityPolicy();	
	public boolean isBranchFilteringEnabled();
	public String getExtIdProviderCategory();
	public Group getGroup();
	/**
	 * Besides setAttribute, this is the only setter here, so group and attributes are the parts of
	 * a token that can change after it is obtained.
	 */
	public void setGroup(Group group);
	public SecurityProfile getSecurityProfile();
	
	/**
	 * Set the value for an attribute which 
	 * belongs to the security token.
	 * 
	 * @param attributeName
	 * 		The name of the attribute. Must be a valid not null
	 * value.
	 * 
	 * @param value
	 * 		The value of the attribute. Must be a valid not null
	 *      value.
	 */
	public void setAttribute(String attributeName, String value);
	
	/**
	 * Retrieve an attributes value 
	 * based on its name.
	 * 
	 * @param attributeName
	 * 		The name of the attribute. Must be a valid 
	 * not null value.
	 * 
	 * @return
	 * 		The value of the attribute or null if
	 * the attribute is not available.
	 */
	public String getAttribute(String attributeName);
}
