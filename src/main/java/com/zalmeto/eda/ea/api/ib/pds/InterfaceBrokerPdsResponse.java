package com.zalmeto.eda.ea.api.ib.pds;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;

/**
 * Interface that must be implemented by Interface Broker flow responses that return
 * a single PDS as the response data.
 */
public interface InterfaceBrokerPdsResponse extends InterfaceBrokerResponse {
	
	/**
	 * Gets the response PDS.
	 *
	 * @return the response PDS
	 */
	public IRuntimePhysicalDataSource getResponsePhysicalDataSource();
	
	/**
	 * Sets the response PDS.
	 *
	 * @param responsePhysicalDataSource the response PDS
	 */
	public void setResponsePhysicalDataSource(IRuntimePhysicalDataSource responsePhysicalDataSource);

}
