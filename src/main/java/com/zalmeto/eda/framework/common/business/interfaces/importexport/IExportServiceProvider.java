/*
 * A framework service that lists the available export services; unlike the import provider, it
 * takes no context argument.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Collection;

@ProviderType
public interface IExportServiceProvider extends IFrameworkService
{
    public Collection<IExportService> listExportServices();
}
