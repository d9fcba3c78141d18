/*
 * Records one child process's input values and output values for its monitored characteristics in
 * a single hierarchical record. The record goes to the transaction state only when outputs are
 * added. Call addInputMonitoringData before addOutputMonitoringData, because calling only the
 * input method sends nothing.
 */
package com.zalmeto.eda.component.decisionagent.monitoring;

import com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore.ChildProcessDataObservationHierarchicalData;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

public class ChildProcessDataObservationDataHandler extends AbstractProcessDataObservationDataHandler {

    public ChildProcessDataObservationDataHandler(ProcessId processId,
                                                  MonitoredCharacteristics monitoredCharacteristics,
                                                  String componentType) {
        this.monitoredCharacteristics = monitoredCharacteristics;
        // The record's component name comes from the characteristics' parent component name, which
        // is empty rather than null when none was given.
        String componentName = monitoredCharacteristics.getParentComponentName();
        monitoringData = new ChildProcessDataObservationHierarchicalData(createProcessIdIdentifier(processId),
                componentName, componentType);
    }

    public void addInputMonitoringData(ITransactionState transactionState) {
        monitoringData.setInputCharacteristics(retrieveObservedValues(transactionState));
    }

    public void addOutputMonitoringData(ITransactionState transactionState) {
        monitoringData.setOutputCharacteristics(retrieveObservedValues(transactionState));
        pushChild(transactionState);
    }

    private void pushChild(ITransactionState transactionState) {
        sendDataToTransactionState(transactionState, monitoringData);
    }
}
