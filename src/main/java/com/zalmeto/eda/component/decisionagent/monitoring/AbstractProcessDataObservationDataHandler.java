/*
 * Reads the current values of runtime characteristics from a transaction state as strings for data
 * capture, and hands finished capture records back to that state. Subclasses set
 * monitoredCharacteristics and monitoringData, call retrieveObservedValues to build a
 * name-to-value map, and call sendDataToTransactionState to deliver the record. An atomic
 * characteristic yields one string and an array characteristic a list of strings. Anonymised
 * characteristics, unset values and failed reads all come out as null, and read and write failures
 * are logged rather than rethrown.
 */
package com.zalmeto.eda.component.decisionagent.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore.AbstractDataObservationHierarchicalData;
import com.zalmeto.eda.framework.runtime.common.logging.ILogger;
import com.zalmeto.eda.framework.runtime.common.platform.Platform;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

abstract class AbstractProcessDataObservationDataHandler {

    private static final ILogger logger = Platform.getPlatform().getLogger();
    /**
     * Anonymised values use the same null as unset values, so the captured output cannot tell the
     * two apart.
     */
    private static final String NULL_VALUE = null;
    private static final String ANONYMISED_VALUE = NULL_VALUE;

    /**
     * Set by subclasses; the no-argument retrieveObservedValues dereferences it, so it must be
     * non-null before that call.
     */
    MonitoredCharacteristics monitoredCharacteristics;
    AbstractDataObservationHierarchicalData monitoringData;

    String createProcessIdIdentifier(ProcessId processId) {
        return processId == null ? null : processId.getIdentifier();
    }

    /**
     * Collecting into a set drops characteristics that are equal by their equals, so each is read
     * once.
     */
    Map<String, Object> retrieveObservedValues(ITransactionState transactionState) {
        return retrieveObservedValues(transactionState, monitoredCharacteristics.get().stream()
                .map(MonitoredCharacteristic::getCharacteristic)
                .collect(Collectors.toSet()));
    }

    private Map<String, Object> retrieveObservedValues(ITransactionState transactionState,
                                                       Set<IRuntimeCharacteristic> runtimeCharacteristics) {
        // Keys are characteristic names, so of two characteristics sharing a name only the one
        // read later in set iteration order survives.
        Map<String, Object> characteristicValueMap = new HashMap<>();
        for (IRuntimeCharacteristic runtimeCharacteristic : runtimeCharacteristics) {
            characteristicValueMap.put(runtimeCharacteristic.getName(),
                    retrieveCharacteristicValue(transactionState, runtimeCharacteristic));
        }
        return characteristicValueMap;
    }

    /**
     * Chooses by isArray: an array gives a List of strings and anything else gives a single
     * String. A RuntimeDUException is logged and null is returned, so one failing characteristic
     * does not stop the rest of the map from being filled.
     */
    Object retrieveCharacteristicValue(ITransactionState transactionState, IRuntimeCharacteristic runtimeCharacteristic) {
        try {
            Object characteristicValue;
            if (runtimeCharacteristic.isArray()) {
                characteristicValue = getArrayValue(runtimeCharacteristic.getArrayVersion(), transactionState);
            } else {
                characteristicValue = getAtomicValue(runtimeCharacteristic.getAtomicVersion(), transactionState);
            }
            return characteristicValue;
        } catch (RuntimeDUException e) {
            logger.error(AbstractProcessDataObservationDataHandler.class,
                    LoggerUtilities.getMessage("Error retrieving characteristic value for data capture. {0}",
                            new Object[]{e.getMessage()}));
        }
        return NULL_VALUE;
    }

    private String getAtomicValue(IRuntimeAtomicCharacteristic runtimeAtomicCharacteristic,
                                  ITransactionState transactionState) throws RuntimeDUException {
        if (transactionState.getAnonymiseAnnotatedCharacteristics().contains(runtimeAtomicCharacteristic)) {
            return ANONYMISED_VALUE;
        } else if (runtimeAtomicCharacteristic.isNull(transactionState)) {
            return NULL_VALUE;
        }
        return runtimeAtomicCharacteristic.getValue(transactionState).getValueAsString();
    }

    private List<String> getArrayValue(IRuntimeArrayCharacteristic runtimeArrayCharacteristic,
                                       ITransactionState transactionState) throws RuntimeDUException {
        // Array positions are one-based: an actual size of 3 reads indexes 1, 2 and 3, and a size
        // of 0 gives an empty list.
        int arraySize = runtimeArrayCharacteristic.getActualArraySize(transactionState);
        List<String> stringList = new ArrayList<>(arraySize);
        for (int i = 1; i <= arraySize; ++i) {
            stringList.add(retrieveArrayCharacteristicValue(runtimeArrayCharacteristic, transactionState, i));
        }
        return stringList;
    }

    private String retrieveArrayCharacteristicValue(IRuntimeArrayCharacteristic runtimeArrayCharacteristic,
                                                    ITransactionState transactionState, int index) throws RuntimeDUException {
        // The anonymisation check applies to the whole array, so an anonymised array of size 3
        // gives a list of three nulls rather than an empty list.
        if (transactionState.getAnonymiseAnnotatedCharacteristics().contains(runtimeArrayCharacteristic)) {
            return ANONYMISED_VALUE;
        } else if (runtimeArrayCharacteristic.isNull(transactionState, index)) {
            return NULL_VALUE;
        }
        return runtimeArrayCharacteristic.getValue(transactionState, index).getValueAsString();
    }

    /**
     * An IOException from addMonitoringData is only logged, so the caller is not told that the
     * record was not delivered.
     */
    void sendDataToTransactionState(ITransactionState transactionState, IMonitoringData monitoringData) {
        try {
            transactionState.addMonitoringData(monitoringData);
        } catch (IOException e) {
            logger.error(AbstractProcessDataObservationDataHandler.class,
                    LoggerUtilities.getMessage("Error writing data capture results. {0}", new Object[]{e.getMessage()}));
        }
    }
}
