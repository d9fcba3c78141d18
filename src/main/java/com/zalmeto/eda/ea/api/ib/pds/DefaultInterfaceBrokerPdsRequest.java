package com.zalmeto.eda.ea.api.ib.pds;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.ea.api.ib.DefaultInterfaceBrokerRequest;

/**
 * Default implementation of {@link InterfaceBrokerPdsRequest}.<br>
 * Consists of nothing more than a PDS passed into the EA API representing the IB Request PDS.
 */
public class DefaultInterfaceBrokerPdsRequest extends DefaultInterfaceBrokerRequest implements InterfaceBrokerPdsRequest {
	
	public static final long serialVersionUID = -5788642585995337339L;
	/**
	 * Starts null and has no default, so the getter returns null until the setter runs.
	 */
	private IRuntimePhysicalDataSource requestPhysicalDataSource;
	
	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.ib.pds.InterfaceBrokerPdsRequest#getRequestPhysicalDataSource()
	 */
	@Override
	public IRuntimePhysicalDataSource getRequestPhysicalDataSource() {
		return requestPhysicalDataSource;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.ib.pds.InterfaceBrokerPdsRequest#setRequestPhysicalDataSource(com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource)
	 */
	@Override
	public void setRequestPhysicalDataSource(IRuntimePhysicalDataSource requestPhysicalDataSource) {
		// The reference is stored as passed, so later changes to that PDS are seen through this
		// request.
		this.requestPhysicalDataSource = requestPhysicalDataSource;
	}

}
