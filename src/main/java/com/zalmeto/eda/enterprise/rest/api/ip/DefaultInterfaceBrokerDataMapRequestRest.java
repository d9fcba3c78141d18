/*
 * Extends the broker data-map request with a ConnectivityRequestRest reference, which is set after
 * the no-argument constructor and stays null until then. Because the field is not transient,
 * serializing this object also writes the request's query and path parameters, but not its body or
 * headers.
 */
package com.zalmeto.eda.enterprise.rest.api.ip;

import com.zalmeto.eda.ea.api.ib.datamap.DefaultInterfaceBrokerDataMapRequest;
import com.zalmeto.eda.enterprise.rest.api.cpf.ConnectivityRequestRest;

public class DefaultInterfaceBrokerDataMapRequestRest extends DefaultInterfaceBrokerDataMapRequest {
	private static final long serialVersionUID = -1280001472243489324L;
	private ConnectivityRequestRest connectivityRequestRest;
	
	public DefaultInterfaceBrokerDataMapRequestRest() {}
	
	public void setConnectivityRequestRest(ConnectivityRequestRest connectivityRequestRest) {
		this.connectivityRequestRest = connectivityRequestRest;
	}
	
	public ConnectivityRequestRest getConnectivityRequestRest() {
		return connectivityRequestRest;
	}


}
