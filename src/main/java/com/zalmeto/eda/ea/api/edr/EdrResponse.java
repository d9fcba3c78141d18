/*
 * Exposes a resolver call identifier together with a physical data source.
 */
package com.zalmeto.eda.ea.api.edr;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;

public interface EdrResponse {
    
    String getEdrCallId();
    
    IRuntimePhysicalDataSource getDataSource();

}
