/*
 * A framework service for one kind of export; beyond IFrameworkService it adds only a description.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

@ProviderType
public interface IExportService extends IFrameworkService
{    
    public String getDescription();
}
