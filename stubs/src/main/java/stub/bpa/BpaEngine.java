package stub.bpa;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseRequest;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseResponse;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BusinessExecutionRequest;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BusinessExecutionResponse;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BusinessExecutionService;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.ResponseStatus;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.BatchExecutionRequest;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.BatchExecutionResponse;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.BatchExecutionService;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.OutputData;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.OutputDataStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the remote business and batch execution engine (the outside workflow engine is not
 * available here). Its one "workflow" checks and copies the input: every input value must be
 * non-empty; the output has each input entry with its value in upper case plus "serviceId".
 * A request with an empty value fails with error code "MISSING:&lt;key&gt;" (business: FAILED; batch:
 * that row FAILED, with the same output, and the response PROCESSED_WITH_ERROR).
 */
public class BpaEngine implements BusinessExecutionService, BatchExecutionService {

    @Override
    public BusinessExecutionResponse executeService(BusinessExecutionRequest request) {
        long start = System.currentTimeMillis();
        Map<String, String> input = request.getData() != null ? request.getData()
                : BaseResponse.convertData(request.getPathBasedData());
        String missing = missing(input);
        List<Map<String, String>> output = missing == null
                ? Collections.singletonList(output(request.getServiceId(), input))
                : Collections.<Map<String, String>>emptyList();
        return new BusinessExecutionResponse(request.getInputChannelId(), request.getServiceId(), request.getClientId(),
                BaseRequest.convertData(output), UUID.randomUUID().toString(),
                missing == null ? ResponseStatus.SUCCESS : ResponseStatus.FAILED,
                missing == null ? null : "MISSING:" + missing, start, System.currentTimeMillis(), null);
    }

    @Override
    public BatchExecutionResponse executeService(BatchExecutionRequest request) {
        long start = System.currentTimeMillis();
        List<Map<String, String>> rows = request.getInputData() != null ? request.getInputData()
                : BaseResponse.convertData(request.getPathBasedInputData());
        List<OutputData> output = new ArrayList<OutputData>();
        boolean failed = false;
        long id = 0;
        for (Map<String, String> row : rows) {
            String missing = missing(row);
            if (missing == null) {
                output.add(new OutputData(++id, OutputDataStatus.SUCCESS, null, null,
                        BaseRequest.convertData(output(request.getServiceId(), row))));
            } else {
                failed = true;
                output.add(new OutputData(++id, OutputDataStatus.FAILED, "MISSING:" + missing,
                        "no value for " + missing, BaseRequest.convertData(output(request.getServiceId(), row))));
            }
        }
        return new BatchExecutionResponse(request.getInputChannelId(), request.getServiceId(), request.getClientId(),
                output, UUID.randomUUID().toString(),
                failed ? com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.ResponseStatus.PROCESSED_WITH_ERROR
                        : com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.ResponseStatus.SUCCESS,
                null, null, start, System.currentTimeMillis());
    }

    private static String missing(Map<String, String> input) {
        for (Map.Entry<String, String> entry : input.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static Map<String, String> output(String serviceId, Map<String, String> input) {
        Map<String, String> output = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : input.entrySet()) {
            output.put(entry.getKey(), entry.getValue().toUpperCase());
        }
        output.put("serviceId", serviceId);
        return output;
    }
}
