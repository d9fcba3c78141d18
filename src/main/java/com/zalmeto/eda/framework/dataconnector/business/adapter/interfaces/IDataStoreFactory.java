/*
 * Framework service that builds a data store around an adapter; makeDataStore reports failure as
 * DataAdapterException, and isSupportedAdapter tests an adapter first.
 */
package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;
import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException;

public interface IDataStoreFactory<T extends IDataAdapter> extends IFrameworkService  {
    
    IDataStore<T> makeDataStore(T adapter) throws DataAdapterException;
    
    boolean isSupportedAdapter(T adapterCls);
}
