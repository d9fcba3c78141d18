/*
 * Writes one decision result into the transaction state. The result's category name, text and
 * reason code go to three atomic characteristics. When an array characteristic is given, the full
 * table entry goes into its first slot and the remaining slots get padding. The base mapping class
 * reads the mapped characteristics through getImportant and getMappingRuntimeCharacteristics.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DecisionSetterMappings extends AbstractMapping implements Serializable {

    private static final long serialVersionUID = 1L;
    private IRuntimeAtomicCharacteristic decisionCategoryMapping;
    private IRuntimeAtomicCharacteristic decisionTextMapping;
    private IRuntimeAtomicCharacteristic reasonCodeMapping;
    private IRuntimeArrayCharacteristic decisionTableMapping;

    public DecisionSetterMappings(IRuntimeAtomicCharacteristic decisionCategoryMapping,
            IRuntimeAtomicCharacteristic decisionTextMapping, IRuntimeAtomicCharacteristic reasonCodeTableMapping,
            IRuntimeArrayCharacteristic decisionTableMapping) {
        this.decisionCategoryMapping = decisionCategoryMapping;
        this.decisionTextMapping = decisionTextMapping;
        this.reasonCodeMapping = reasonCodeTableMapping;
        this.decisionTableMapping = decisionTableMapping;
    }

    /**
     * The three atomic mappings are used without null checks, so they must be non-null. Only the
     * table mapping is optional.
     */
    public void map(ITransactionState state, AbstractCategoryAndReasonCode result) throws RuntimeDUException {
        decisionCategoryMapping.setValue(state, result.getCategoryName());
        decisionTextMapping.setValue(state, result.getCategoryText());
        reasonCodeMapping.setValue(state, result.getReasonCode());
        if (decisionTableMapping != null) {
            // The array is addressed from index 1: the entry goes into slot 1, and slots 2 up to
            // the array size are filled with PAD_STRING. This way no later slot holds anything
            // other than padding.
            decisionTableMapping.setValue(state, 1, result.getTableEntry());
            int size = decisionTableMapping.getArraySize();
            // An array of size 1 or less gets only the entry in slot 1.
            if (size > 1) {
                decisionTableMapping.setValues(state, 2, size, PAD_STRING);
            }
        }
    }

    @Override
    protected Object[] getImportant() {
        return new Object[] { decisionCategoryMapping, decisionTextMapping, reasonCodeMapping, decisionTableMapping };
    }

	@Override
	public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
		// Null mappings are dropped, and the caller gets a set it cannot modify.
		return Stream.<IRuntimeCharacteristic>of(decisionCategoryMapping, decisionTextMapping, reasonCodeMapping, decisionTableMapping)
				.filter(Objects::nonNull).collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
	}

    private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
        // The marker 0 is written ahead of the fields, and readObject reads and discards it in the
        // same order.
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream ins) throws IOException, ClassNotFoundException {
        ins.readInt();
        ins.defaultReadObject();
    }
}
