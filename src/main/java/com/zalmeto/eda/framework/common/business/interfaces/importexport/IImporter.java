/*
 * A framework service that imports objects within an IImportContext. The batch method returns
 * nothing, while the single-object method returns the results for that object.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Collection;

@ProviderType
public interface IImporter extends IFrameworkService
{
    public void importObjects(IImportContext context, Collection<IImportObject> arteFacts);
    public Collection<IImportResult> importObject(IImportContext importContext, IImportObject importData);
}
