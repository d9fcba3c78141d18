/*
 * Holds settings that DataAdapterFactory hands to built-in adapter constructors; its one setting,
 * trimming of values, starts as true.
 */
package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

public class DataAdapterConfig implements IDataAdapterConfig {
    
    private boolean trimValue = true;
    
    @Override
    public boolean getTrimValue() {
        return this.trimValue;
    }
    
    @Override
    public void setTrimValue(boolean trimValue) {
        this.trimValue = trimValue;
    }
    
    
}
