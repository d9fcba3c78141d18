/*
 * A framework service that builds IImportResult instances from a result type and a message.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

@ProviderType
public interface IImportResultFactory extends IFrameworkService
{
    public IImportResult makeImportResult(ImportResultType resultType, String message);
}
