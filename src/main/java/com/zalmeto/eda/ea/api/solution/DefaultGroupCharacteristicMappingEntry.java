package com.zalmeto.eda.ea.api.solution;

/**
 * All fields start null, so index and array size read null rather than zero until set.
 */
public class DefaultGroupCharacteristicMappingEntry implements GroupCharacteristicMappingEntry {

	/**
	 * Fixed serialVersionUID keeps earlier serialized entries readable.
	 */
	private static final long serialVersionUID = -4975926446185565318L;
	private String groupName;
	private Integer groupIndex;
	private Integer groupArraySize;

	/**
	 * @return the groupName
	 */
	@Override
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName
	 *            the groupName to set
	 */
	@Override
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the groupIndex
	 */
	@Override
	public Integer getGroupIndex() {
		return groupIndex;
	}

	/**
	 * @param groupIndex
	 *            the groupIndex to set
	 */
	@Override
	public void setGroupIndex(Integer groupIndex) {
		this.groupIndex = groupIndex;
	}

	/**
	 * @return the groupArraySize
	 */
	@Override
	public Integer getGroupArraySize() {
		return groupArraySize;
	}

	/**
	 * @param groupArraySize
	 *            the groupArraySize to set
	 */
	@Override
	public void setGroupArraySize(Integer groupArraySize) {
		this.groupArraySize = groupArraySize;
	}
}
