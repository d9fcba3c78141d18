package com.zalmeto.eda.ea.api.templatepds;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.runtime.common.da.helper.GroupMappingEntry;
import com.zalmeto.eda.runtime.common.da.helper.MappingEntry;

import java.io.Serializable;
import java.util.Map;

/**
 * Template PDS.
 */
public interface TemplatePds extends Serializable {
    /**
     * Get the response template.
     *
     * @return The response template.
     */
    IHierarchicalPhysicalDataSource getResponseTemplatePds();

    /**
     * Set the response template.
     *
     * @param responseTemplatePds the response template to use.
     */
    void setResponseTemplatePds(IHierarchicalPhysicalDataSource responseTemplatePds);

    /**
     * Get the request mappings.
     *
     * @return The request mappings.
     */
    Map<String, MappingEntry> getRequestMappingEntryMap();

    /**
     * Set the request mappings.
     *
     * @param requestMappingEntryMap the request mappings to use.
     */
    void setRequestMappingEntryMap(Map<String, MappingEntry> requestMappingEntryMap);

    /**
     * Get the response mappings.
     *
     * @return The response mappings.
     */
    Map<String, MappingEntry> getResponseMappingEntryMap();

    /**
     * Set the response mappings.
     *
     * @param responseMappingEntryMap the response mappings to use.
     */
    void setResponseMappingEntryMap(Map<String, MappingEntry> responseMappingEntryMap);

    /**
     * Get the request group mappings.
     *
     * @return The request group mappings.
     */
    Map<String, GroupMappingEntry> getRequestGroupMappingEntryMap();

    /**
     * Set the request group mappings.
     *
     * @param requestGroupMappingEntryMap the request group mappings to use.
     */
    void setRequestGroupMappingEntryMap(Map<String, GroupMappingEntry> requestGroupMappingEntryMap);

    /**
     * Get the response group mappings.
     *
     * @return The response group mappings.
     */
    Map<String, GroupMappingEntry> getResponseGroupMappingEntryMap();

    /**
     * Set the response group mappings.
     *
     * @param responseGroupMpingEntryMap the response group mappings to use.
     */
    void setResponseGroupMappingEntryMap(Map<String, GroupMappingEntry> responseGroupMpingEntryMap);
}
