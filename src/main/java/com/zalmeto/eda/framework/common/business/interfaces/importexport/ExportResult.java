/*
 * Holds the outcome of an export: the exported bytes and the object ids of components that were
 * deleted or deprecated. It is a plain Serializable bean whose fields start null. Its setters
 * store the given array or collection reference without copying, so later changes by the caller
 * show through the getters.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import java.io.Serializable;
import java.util.Collection;

public class ExportResult implements Serializable
{
    /**
     * The fixed value keeps serialized instances readable for as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 20170928141556L;
    
    public static final String DEPRECATED_SUFFIX = "_deprecated";
    
    private byte[] exportData;
    private Collection<String> deletedComponentObjectIds;
    private Collection<String> deprecatedComponentObjectIds;
    
    public byte[] getExportData()
    {
        return exportData;
    }
    
    public void setExportData(byte[] exportData)
    {
        this.exportData = exportData;
    }
    
    public Collection<String> getDeletedComponentObjectIds()
    {
        return deletedComponentObjectIds;
    }
    
    public void setDeletedComponentObjectIds(Collection<String> deletedComponentObjectIds)
    {
        this.deletedComponentObjectIds = deletedComponentObjectIds;
    }
    
    public Collection<String> getDeprecatedComponentObjectIds()
    {
        return deprecatedComponentObjectIds;
    }
    
    public void setDeprecatedComponentObjectIds(Collection<String> deprecatedComponentObjectIds)
    {
        this.deprecatedComponentObjectIds = deprecatedComponentObjectIds;
    }
}
