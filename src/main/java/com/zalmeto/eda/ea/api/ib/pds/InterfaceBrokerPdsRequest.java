package com.zalmeto.eda.ea.api.ib.pds;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;

/**
 * Interface that must be implemented by Interface Broker flow requests that accept
 * a single PDS as the request data.
 */
public interface InterfaceBrokerPdsRequest extends InterfaceBrokerRequest {
	
	/**
	 * Gets the request PDS.
	 *
	 * @return the request PDS
	 */
	public IRuntimePhysicalDataSource getRequestPhysicalDataSource();
	
	/**
	 * Sets the request PDS.
	 *
	 * @param requestPhysicalDataSource the request PDS
	 */
	public void setRequestPhysicalDataSource(IRuntimePhysicalDataSource requestPhysicalDataSource);

}
