package com.zalmeto.eda.ea.api.templatepds;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.runtime.common.da.helper.GroupMappingEntry;
import com.zalmeto.eda.runtime.common.da.helper.MappingEntry;

import java.util.Map;

/**
 *  Default implementation of the {@code TemplatePds} interface.
 */
public class DefaultTemplatePds implements TemplatePds {
    /**
     * Fixed so that instances serialized earlier stay readable after recompiling; changing it
     * makes Java reject previously stored streams.
     */
    private static final long serialVersionUID = 201305141722L;

    /**
     * Every field is null until its setter is called, and the getters then return null.
     * Serializing an instance succeeds only if the assigned template and map contents are
     * serializable.
     */
    private IHierarchicalPhysicalDataSource responseTemplatePds;

    /**
     * Setters store the caller's map by reference without copying, so later changes the caller
     * makes to a map show through the getters.
     */
    private Map<String, MappingEntry> requestMappingEntryMap;
    private Map<String, MappingEntry> responseMappingEntryMap;

    private Map<String, GroupMappingEntry> requestGroupMappingEntryMap;
    private Map<String, GroupMappingEntry> responseGroupMappingEntryMap;

    /**
     * Get the response template.
     *
     * @return The previously set response template.
     */
    @Override
    public IHierarchicalPhysicalDataSource getResponseTemplatePds() {
        return responseTemplatePds;
    }

    /**
     * Set the response template.
     *
     * @param responseTemplatePds the response template to use.
     */
    @Override
    public void setResponseTemplatePds(IHierarchicalPhysicalDataSource responseTemplatePds) {
        this.responseTemplatePds = responseTemplatePds;
    }

    /**
     * Get the request mappings.
     *
     * @return The previously set request mappings.
     */
    @Override
    public Map<String, MappingEntry> getRequestMappingEntryMap() {
        return requestMappingEntryMap;
    }

    /**
     * Set the request mappings.
     *
     * @param requestMappingEntryMap the request mappings to use.
     */
    @Override
    public void setRequestMappingEntryMap(Map<String, MappingEntry> requestMappingEntryMap) {
        this.requestMappingEntryMap = requestMappingEntryMap;
    }

    /**
     * Get the response mappings.
     *
     * @return The previously set response mappings.
     */
    @Override
    public Map<String, MappingEntry> getResponseMappingEntryMap() {
        return responseMappingEntryMap;
    }

    /**
     * Set the response mappings.
     *
     * @param responseMappingEntryMap the response mappings to use.
     */
    @Override
    public void setResponseMappingEntryMap(Map<String, MappingEntry> responseMappingEntryMap) {
        this.responseMappingEntryMap = responseMappingEntryMap;
    }

    /**
     * Get the request group mappings.
     *
     * @return The previously set request group mappings.
     */
    @Override
    public Map<String, GroupMappingEntry> getRequestGroupMappingEntryMap() {
        return requestGroupMappingEntryMap;
    }

    /**
     * Set the request group mappings.
     *
     * @param requestGroupMappingEntryMap the request group mappings to use.
     */
    @Override
    public void setRequestGroupMappingEntryMap(Map<String, GroupMappingEntry> requestGroupMappingEntryMap) {
        this.requestGroupMappingEntryMap = requestGroupMappingEntryMap;
    }

    /**
     * Get the response group mappings.
     *
     * @return The previously set response group mappings.
     */
    @Override
    public Map<String, GroupMappingEntry> getResponseGroupMappingEntryMap() {
        return responseGroupMappingEntryMap;
    }

    /**
     * Set the response group mappings.
     *
     * @param responseGroupMpingEntryMap the response group mappings to use.
     */
    @Override
    public void setResponseGroupMappingEntryMap(Map<String, GroupMappingEntry> responseGroupMpingEntryMap) {
        this.responseGroupMappingEntryMap = responseGroupMpingEntryMap;
    }
}
