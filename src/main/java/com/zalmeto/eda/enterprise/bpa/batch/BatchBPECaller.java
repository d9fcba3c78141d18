/*
 * Abstraction over the remote batch engine: one call per chunk of records, carrying the caller's
 * identifiers and service context and returning the engine's response.
 */
package com.zalmeto.eda.enterprise.bpa.batch;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.BatchExecutionResponse;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.BatchExecutionService;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.List;
import java.util.Map;

/**
 * The interface executes service with passed params.
 *
 *
 */
public interface BatchBPECaller {

    /**
     * BatchBPAExecutorImpl calls this once per chunk and inspects the returned status.
     */
    BatchExecutionResponse callBPE(String inputChannelId, String serviceId,
            String clientId, String userId,
            List<Map<String, String>> inputDataList,
            ServiceContext serviceContext);

    void setExecutionService(BatchExecutionService executionService);
}
