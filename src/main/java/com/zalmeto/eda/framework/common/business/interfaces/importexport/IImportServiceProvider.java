/*
 * A framework service that lists the import services, given a context the caller passes as a plain
 * Object.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Collection;

@ProviderType
public interface IImportServiceProvider extends IFrameworkService
{
    public Collection<IImportService> listImportServices(Object context);
}
