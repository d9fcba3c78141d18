/*
 * Declares one web service operation, transactService, which takes the request as a string
 * parameter named transactRequest and returns a TransactResponse.
 */
package com.zalmeto.eda.enterprise.transactv50.ws;

import com.zalmeto.eda.enterprise.transactv50.TransactResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Web service entry point for transact requests.
 */
@WebService
public interface Transactv50Service {
	
	@WebMethod
	public TransactResponse transactService(@WebParam(name="transactRequest") String transactRequest);
	
}
