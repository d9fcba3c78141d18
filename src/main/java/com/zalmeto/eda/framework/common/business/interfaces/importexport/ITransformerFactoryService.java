/*
 * A framework service that creates a transformer for an import type and context, and the
 * ITransformerSupport built from an IImportContext.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

@ProviderType
public interface ITransformerFactoryService extends IFrameworkService
{
    public ITransformer makeTransformer(ImportType importType, Object context);
    
    public ITransformerSupport makeTransformerSupport(IImportContext importContext);
}
