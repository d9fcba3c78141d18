/*
 * Wraps one record value and exposes it through getValue.
 */
package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

public interface IDataRecordValue<T> {
    
    T getValue();
}
