/*
 * Identifies a branch association by its branch id together with its group id. Two ids are equal
 * when both fields match, and the hash code is built from the same two fields.
 */
package com.zalmeto.eda.framework.security.model.internal;

import java.io.Serializable;
import java.util.Objects;

/**
 * Composite key of {@link BranchAssociation}: the branch id and the group id.
 */
public class BranchAssociationId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String branchId;
	private String groupId;

	/**
	 * A new id made this way has both fields null until the setters are called.
	 */
	public BranchAssociationId() {
	}

	public BranchAssociationId(String branchId, String groupId) {
		this.branchId = branchId;
		this.groupId = groupId;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BranchAssociationId)) {
			return false;
		}
		BranchAssociationId other = (BranchAssociationId) o;
		// Objects.equals lets null fields match, so two ids with null branch ids and equal group
		// ids are equal.
		return Objects.equals(branchId, other.branchId) && Objects.equals(groupId, other.groupId);
	}

	@Override
	public int hashCode() {
		// This uses the same fields as equals. Changing a field after the id is placed in a hash
		// set or map keeps it from being found there.
		return Objects.hash(branchId, groupId);
	}
}
