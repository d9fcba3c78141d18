/*
 * A framework service that wraps an arbitrary context object into an IImportContext for use by
 * importers and transformer support.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

@ProviderType
public interface IImportContextFactory extends IFrameworkService
{
    public IImportContext makeImportContext(Object context);
    
}
