/*
 * One item to import, together with whether it should be imported as new.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ConsumerType;

@ConsumerType
public interface IImportObject
{
    public boolean importAsNew();
    
    public Object getObjectForImport();
}
