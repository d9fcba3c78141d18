/*
 * Holds one group's mapping as a mutable bean of full name, group index and array size. It is
 * filled either through the three-argument constructor or through the setters after the
 * no-argument one. Equality and hashing both use all three fields, so two entries built from the
 * same lookup data match and can serve as map keys or be compared directly.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

/**
 * Group mapping entry.
 */
@ProviderType
public class DefaultGroupMappingEntry implements GroupMappingEntry {

	private static final long serialVersionUID = 1L;

	private String groupName;
	private Integer groupIndex;
	private Integer groupArraySize;

	public DefaultGroupMappingEntry() {}

	public DefaultGroupMappingEntry(String groupName,
	                                Integer groupIndex,
	                                Integer groupArraySize) {
		this.groupName = groupName;
		this.groupIndex = groupIndex;
		this.groupArraySize = groupArraySize;
	}

	@Override
	public String getGroupName() {
		return groupName;
	}

	@Override
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public Integer getGroupIndex() {
		return groupIndex;
	}

	@Override
	public void setGroupIndex(Integer groupIndex) {
		this.groupIndex = groupIndex;
	}

	@Override
	public Integer getGroupArraySize() {
		return groupArraySize;
	}

	@Override
	public void setGroupArraySize(Integer groupArraySize) {
		this.groupArraySize = groupArraySize;
	}

	@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
	@Override
	public boolean equals( Object obj ) {
        if (obj == null) {
            return false;
        }
        // Equality requires the exact same runtime class, so a subclass instance never equals a
        // plain entry even with identical fields; each field is then compared with its own equals.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DefaultGroupMappingEntry that = (DefaultGroupMappingEntry) obj;
        if (!this.getGroupName().equals(that.getGroupName())) {
            return false;
        }
        if (!this.getGroupIndex().equals(that.getGroupIndex())) {
            return false;
        }
        if (!this.getGroupArraySize().equals(that.getGroupArraySize())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the three field hashes with multiplier 67 from seed 5; for a name hash h, index 1
        // and size 3 the result is ((67*5+h)*67+1)*67+3, since an Integer hashes to its value.
        int hash = 5;
        hash = 67 * hash + this.groupName.hashCode();
        hash = 67 * hash + this.groupIndex.hashCode();
        hash = 67 * hash + this.groupArraySize.hashCode();
        return hash;
    }

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + "groupName=" + groupName + ", groupIndex=" + groupIndex +
			", groupArraySize=" + groupArraySize + '}';
	}
}
