/*
 * Serializable contract mapping a characteristic group by name, index and array size, each with a
 * getter and setter.
 */
package com.zalmeto.eda.ea.api.solution;

import java.io.Serializable;

public interface GroupCharacteristicMappingEntry extends Serializable {

	public String getGroupName();

	public void setGroupName(String groupName);

	public Integer getGroupIndex();

	public void setGroupIndex(Integer groupIndex);

	public Integer getGroupArraySize();

	public void setGroupArraySize(Integer groupArraySize);
}
