/*
 * Pluggable framework service for mime types the built-in table lacks: DataAdapterFactory picks
 * the one registered factory whose isSupportedMimeType accepts the type.
 */
package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;
import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException;

public interface IDataAdapterFactory<T extends IDataAdapter, I> extends IFrameworkService {
    
    T makeDataAdapter(String dataSourceMimeType) throws DataAdapterException;
    
    /**
     * Receives the File or IDataSource given to DataAdapterFactory unchanged.
     */
    T makeDataAdapter(I initialiser, String dataSourceMimeType) throws DataAdapterException;
    
    boolean isSupportedMimeType(String dataSourceMimeType);
}
