/*
 * Enum singleton factory that hands out a new data object backed by its own new map data source on
 * every call, so returned objects share no values.
 */
package com.zalmeto.eda.enterprise.ibdm.impl;

import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.IbDataObjectFactory;
import com.zalmeto.eda.enterprise.ibdm.datasource.map.IbDataSourceMapImpl;

public enum DefaultIbDataObjectFactory implements IbDataObjectFactory {
    INSTANCE;

    @Override
    public IbDataObject getDataObject() {
        return new DefaultIbDataObjectImpl(new IbDataSourceMapImpl());
    }
}
