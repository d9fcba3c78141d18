package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi;

import aQute.bnd.annotation.ProviderType;

/**
 * This is the remote interface for business engine. The exposed features are
 * used by clients to process data using various workflows through the business
 * engine.
 */
@ProviderType
public interface BusinessExecutionService {

	/**
	 * Call this method to execute the business engine with a request.
	 *
	 * @param request an input request
	 * @return response
	 */
	public BusinessExecutionResponse executeService(
			BusinessExecutionRequest request);

}
