package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Hold the mapping information for a segmented process.
 * This is basic to allow simple subclasses to be customised for each type of segmented process.
 */
public class AbstractSegmentedProcessMappings extends AbstractMapping
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Optional target for the outcome's unique ID. When null, it is skipped in map.
     */
    private IRuntimeAtomicCharacteristic outcomeIdMapping;
    
    private IRuntimeAtomicCharacteristic outcomeNameMapping;
    
    public AbstractSegmentedProcessMappings(IRuntimeAtomicCharacteristic outcomeIdMapping, IRuntimeAtomicCharacteristic outcomeNameMapping)
    {
        this.outcomeNameMapping = outcomeNameMapping;
        this.outcomeIdMapping = outcomeIdMapping;
    }

    /**
     * Map the segmentation result as required.
     * In its simples form this is basic on the result ID of the result.
     * however you can imagine it could be influenced by any data item. 
     * @param transactionState the transaction state
     * @param segmentOutcome outcome result
     * @throws RuntimeDUException if a problem occurs executing
     */
    public void map(ITransactionState transactionState, IRuntimeOutcome segmentOutcome) throws RuntimeDUException {
        if(outcomeIdMapping != null) {
            // The ID value is created through the transaction's own value factory.
            outcomeIdMapping.setValue(transactionState, segmentOutcome.getSMUniqueID(transactionState.getValueFactory()));
        }
        if(outcomeNameMapping != null) {
            outcomeNameMapping.setValue(transactionState, segmentOutcome.getSMName());
        }
    }

    @Override
    protected Object[] getImportant() {
        // Order matters: equals compares the two arrays by position. Mappings with the ID and name
        // targets swapped are not equal.
        return new Object[]{outcomeIdMapping, outcomeNameMapping};
    }

    @Override
    public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
        // Unmodifiable. If both fields hold the same characteristic, the set has one element
        // instead of two.
        return Stream.of(outcomeIdMapping, outcomeNameMapping).filter(c -> c != null).collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
    }
    
    private void writeObject(ObjectOutputStream outs) throws IOException {
        // Leading marker int. readObject must read exactly one int before the default fields.
        outs.writeInt(0);
        outs.defaultWriteObject();
    }    
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // The marker is discarded. The read is needed only to stay in step with writeObject.
        ins.readInt();
        ins.defaultReadObject();
    }
}
