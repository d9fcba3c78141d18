package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * Contains group mapping information
 */
@ProviderType
public interface GroupMappingEntry extends Serializable {

    /**
     * Gets group name.
     *
     * @return the group name
     */
    String getGroupName();

    /**
     * Sets group name.
     *
     * @param groupName the group name
     */
    void setGroupName( String groupName );

    /**
     * Gets group index.
     *
     * @return the group index
     */
    Integer getGroupIndex();

    /**
     * Sets group index.
     *
     * @param groupIndex the group index
     */
    void setGroupIndex( Integer groupIndex );

    /**
     * Gets group array size.
     *
     * @return the group array size
     */
    Integer getGroupArraySize();

    /**
     * Sets group array size.
     *
     * @param groupArraySize the group array size
     */
    void setGroupArraySize( Integer groupArraySize );

}
