/*
 * Captures a fixed set of characteristics from a transaction state into one snapshot record, keyed
 * by name, and sends it to that state on each addCharacteristicSnapshot call. The same record
 * object is reused and its map is replaced on every call.
 */
package com.zalmeto.eda.component.decisionagent.monitoring;

import com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore.CharacteristicSnapshotDataObservationData;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CharacteristicsSnapshotDataObservationDataHandler extends AbstractProcessDataObservationDataHandler {

    /**
     * Stored as given, not copied, so later changes to the caller's set change what later
     * snapshots read.
     */
    private Set<IRuntimeCharacteristic> characteristicsSnapshot;
    private CharacteristicSnapshotDataObservationData snapshotMonitoringData;

    public CharacteristicsSnapshotDataObservationDataHandler(Set<IRuntimeCharacteristic> characteristicsSnapshot,
                                                             String userSuppliedName) {
        this.characteristicsSnapshot = characteristicsSnapshot;
        snapshotMonitoringData = new CharacteristicSnapshotDataObservationData(userSuppliedName);
    }

    public void addCharacteristicSnapshot(ITransactionState transactionState) {
        snapshotMonitoringData.setCharacteristicSnapshotMap(retrieveObservedValues(transactionState));
        sendDataToTransactionState(transactionState, snapshotMonitoringData);
    }

    /**
     * Overridden to iterate characteristicsSnapshot because this class never sets
     * monitoredCharacteristics, which the inherited version would dereference. The name-keyed map
     * and null-on-failure rules are the same as in the base class.
     */
    @Override
    Map<String, Object> retrieveObservedValues(ITransactionState transactionState) {
        Map<String, Object> characteristicValueMap = new HashMap<>();
        for (IRuntimeCharacteristic runtimeCharacteristic : characteristicsSnapshot) {
            characteristicValueMap.put(runtimeCharacteristic.getName(),
                    retrieveCharacteristicValue(transactionState, runtimeCharacteristic));
        }
        return characteristicValueMap;
    }
}
