/*
 * Declares no members; the private constructor prevents instantiation.
 */
package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

public final class DataStoreFactory {
    
    private DataStoreFactory() {
    }
}
