package com.zalmeto.eda.framework.security.model.internal;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A user of the security model: member of groups (EDA_GROUP_USER) and owner of its
 * {@link UserAttribute}s.
 */
@Entity
@Table(name = "EDA_USER")
public class User extends AbstractPersistentObject {

	private static final long serialVersionUID = 1L;

	private Set<UserAttribute> attributes = new HashSet<UserAttribute>();

	@OneToMany(mappedBy = "user", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	public Set<UserAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(Set<UserAttribute> attributes) {
		this.attributes = attributes;
	}

	/**
	 * A system user carries the attribute {@link UserAttribute#SYSUSER} with the value "true".
	 *
	 * @return true for a system user
	 */
	public boolean checkSystem() {
		for (UserAttribute attribute : attributes) {
			if (UserAttribute.SYSUSER.equals(attribute.getAttribute()) && Boolean.parseBoolean(attribute.getValue())) {
				return true;
			}
		}
		return false;
	}
}
