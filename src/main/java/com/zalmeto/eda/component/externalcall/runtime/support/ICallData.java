/*
 * Call payload readable as a plain object, an IData container or a byte array.
 */
package com.zalmeto.eda.component.externalcall.runtime.support;

import com.zalmeto.stratman.datasources.runtime.IData;

public interface ICallData 
{
    Object getDataObject();
    IData getAsDataContainer();
    byte[] getAsByteArray();
}
