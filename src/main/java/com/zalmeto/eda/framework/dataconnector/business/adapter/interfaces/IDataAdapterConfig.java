/*
 * Settings contract for adapters, implemented by DataAdapterConfig with trimming on by default.
 */
package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

public interface IDataAdapterConfig {
    
    boolean getTrimValue();
    
    void setTrimValue(boolean trimValue);
}
