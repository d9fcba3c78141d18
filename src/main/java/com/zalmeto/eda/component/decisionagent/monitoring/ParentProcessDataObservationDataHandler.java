/*
 * Describes one iteration of a parent process as a hierarchical record. That record is sent to the
 * transaction state once at the start and once at the end of the process, and both calls send the
 * same object.
 */
package com.zalmeto.eda.component.decisionagent.monitoring;

import com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore.ParentProcessDataObservationHierarchicalData;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

public class ParentProcessDataObservationDataHandler extends AbstractProcessDataObservationDataHandler {

    public ParentProcessDataObservationDataHandler(ProcessId processId, int processIterationValue,
                                                   String componentName,
                                                   String componentType) {
        monitoringData = new ParentProcessDataObservationHierarchicalData(createProcessIdIdentifier(processId),
                processIterationValue, componentName, componentType);
    }

    public void pushParentComponent(ITransactionState transactionState) {
        sendDataToTransactionState(transactionState, monitoringData);
    }

    /**
     * Sends the same record object as pushParentComponent, so start and end differ only in the
     * order of the calls.
     */
    public void popParentComponent(ITransactionState transactionState) {
        sendDataToTransactionState(transactionState, monitoringData);
    }
}
