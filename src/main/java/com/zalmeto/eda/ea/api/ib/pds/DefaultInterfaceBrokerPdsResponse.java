package com.zalmeto.eda.ea.api.ib.pds;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.ea.api.ib.DefaultInterfaceBrokerResponse;

/**
 * Default implementation of {@link InterfaceBrokerPdsResponse}.<br>
 * 
 * Consists of a single response PDS passed out of the EA API representing
 * the IB Response PDS.
 */
public class DefaultInterfaceBrokerPdsResponse extends DefaultInterfaceBrokerResponse implements InterfaceBrokerPdsResponse {
	
	public static final long serialVersionUID = -3333634382946057516L;
	/**
	 * Starts null and has no default, so the getter returns null until the setter runs.
	 */
	private IRuntimePhysicalDataSource responsePhysicalDataSource;
	
	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.ib.pds.InterfaceBrokerPdsResponse#getResponsePhysicalDataSource()
	 */
	@Override
	public IRuntimePhysicalDataSource getResponsePhysicalDataSource() {
		return this.responsePhysicalDataSource;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.ib.pds.InterfaceBrokerPdsResponse#setResponsePhysicalDataSource(com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource)
	 */
	@Override
	public void setResponsePhysicalDataSource(IRuntimePhysicalDataSource responsePhysicalDataSource) {
		// The reference is stored as passed, so later changes to that PDS are seen through this
		// response.
		this.responsePhysicalDataSource = responsePhysicalDataSource;
	}

}
