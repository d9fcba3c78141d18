package com.zalmeto.eda.enterprise.atb.jws;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.transact.proxy.ws.atb.ATBWebServicePortType;

/**
 * Web Service Stub. This defines the interface for obtaining a stub or reference to the Web Service
 * subject to implementation. Stubs are used for the web service proxy classes to communicate with
 * the remote Web Service, for example the ATB Web Service. Stubs can be obtained via the getStub
 * method.
 */
public interface WebServiceStub {
	/**
	 * The method to obtain the stub for the web service subject to sub-type specialization.
	 * @return stub for communication with the Web Service
	 * @throws CoreBusinessException if the stub cannot be constructed
	 */
	ATBWebServicePortType getStub() throws CoreBusinessException;
}
