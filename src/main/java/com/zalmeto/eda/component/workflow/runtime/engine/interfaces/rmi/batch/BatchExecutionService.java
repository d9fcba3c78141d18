package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch;

import aQute.bnd.annotation.ProviderType;

/**
 * This is the remote interface for batch engine. The exposed features are used
 * by clients to process data using various workflows through the batch engine.
 *
 */
@ProviderType
public interface BatchExecutionService {

	/**
	 * Call this method to execute the batch engine with a request.
	 *
	 * @param request an input request
	 * @return response
	 */
	public BatchExecutionResponse executeService(BatchExecutionRequest request);

}
