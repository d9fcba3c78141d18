/*
 * Declares one JAX-WS operation that takes a UniversalRequest and returns a UniversalResponse;
 * implementing classes supply the handling.
 */
package com.zalmeto.eda.enterprise.core.ws;

import com.zalmeto.eda.enterprise.core.camel.processor.UniversalRequest;
import com.zalmeto.eda.enterprise.core.camel.processor.UniversalResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * General Web Service Interface.
 */
@WebService
public interface GeneralWebService {
	/**
	 * The WebParam name fixes the request element's name on the wire, so renaming it changes what
	 * clients must send.
	 */
	@WebMethod
	UniversalResponse generalService(@WebParam(name = "UniversalRequest") UniversalRequest request);
}
