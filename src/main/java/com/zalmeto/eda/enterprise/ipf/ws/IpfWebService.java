/*
 * Declares a JAX-WS web service contract with a single operation.
 */
package com.zalmeto.eda.enterprise.ipf.ws;

import com.zalmeto.eda.enterprise.core.camel.processor.UniversalRequest;
import com.zalmeto.eda.enterprise.core.camel.processor.UniversalResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService
public interface IpfWebService {
	@WebMethod
	public UniversalResponse ipfService(
			@WebParam(name = "ProcessFlowId") String processFlowId,
			@WebParam(name = "UniversalRequest") UniversalRequest request);
}
