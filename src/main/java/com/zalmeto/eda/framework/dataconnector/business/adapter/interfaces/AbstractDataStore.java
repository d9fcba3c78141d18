package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

import aQute.bnd.annotation.ConsumerType;

/**
 *
 * @param <T> That data adapter type that is used set up the data store.
 */
@ConsumerType
public abstract class AbstractDataStore<T extends IDataAdapter> implements IDataStore<T> {
    
}
