/*
 * Holds an export's parameters keyed by ExportParameters. It offers checks for whether a parameter
 * is defined, whether its value is valid, and whether the task as a whole is defined.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.Set;

@ProviderType
public interface IExportTask extends Serializable
{
    public Set<ExportParameters> getExportParameters();
    
    public void setParameter(ExportParameters parameter, Object value);
    
    public boolean isParameterValid(ExportParameters parameter);
    
    public boolean isParameterDefined(ExportParameters parameter);
    
    public Object getParameterValue(ExportParameters parameter);
    
    public boolean isTaskDefined();
}
