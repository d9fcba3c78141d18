/*
 * Builds a BatchExecutionRequest from the identifiers, the chunk and the context, forwards it to
 * the injected BatchExecutionService, and returns that service's response unchanged.
 * setExecutionService must be called before callBPE.
 */
package com.zalmeto.eda.enterprise.bpa.batch;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.BatchExecutionRequest;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.BatchExecutionResponse;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.BatchExecutionService;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.List;
import java.util.Map;

public class BatchBPECallerImpl implements BatchBPECaller {

    private BatchExecutionService executionService;

    @Override
    public BatchExecutionResponse callBPE(String inputChannelId, String serviceId,
            String clientId, String userId,
            List<Map<String, String>> inputDataList,
            ServiceContext serviceContext) {
        // The last request argument is passed as null on every call.
        BatchExecutionRequest request = new BatchExecutionRequest(inputChannelId, serviceId, clientId,
                userId, inputDataList, serviceContext, null);
        return executionService.executeService(request);
    }

    @Override
    public void setExecutionService(BatchExecutionService executionService) {
        this.executionService = executionService;
    }
}
