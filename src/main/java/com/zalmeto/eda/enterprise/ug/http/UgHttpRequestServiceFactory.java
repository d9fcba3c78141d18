/*
 * Hands out one UG HttpRequestService per factory, built from the factory's request settings.
 */
package com.zalmeto.eda.enterprise.ug.http;

import com.zalmeto.eda.enterprise.core.api.HttpRequestService;
import com.zalmeto.eda.enterprise.core.api.HttpRequestServiceFactory;

/**
 * Factory component that creates the UG HttpRequestService.
 */
public class UgHttpRequestServiceFactory extends HttpRequestServiceFactory {

	private HttpRequestService service;
	
	@Override
	public HttpRequestService getInstance() {
		// Built on the first call and reused afterwards, so settings changed later are not seen.
		if ( service == null ) {
			service = new UgHttpRequestServiceImpl(
				processFlowParameter, 
				headerKey,
				paramKeyPrefix,
				entityKey,
				characterBufferSize
			);
		}
		
		return service;
	}
}
