/*
 * A framework service that returns an IImporter for a given ImportType.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

@ProviderType
public interface IImporterProvider extends IFrameworkService
{
    public IImporter getImporter(ImportType importType);
}
