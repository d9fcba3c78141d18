/*
 * One import outcome, made up of a result type and a message.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public interface IImportResult
{
    public ImportResultType getResultType();
    
    public String getMessage();
}
