/*
 * Writes the current 1-based iteration number of a repeat loop into one optional characteristic.
 * It reports that characteristic as the only one this mapping touches.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

public class RepeatableProcessMappings extends AbstractMapping implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Target for the iteration number; null disables the mapping.
     */
    private IRuntimeAtomicCharacteristic iterationCountMapping;

    public RepeatableProcessMappings(IRuntimeAtomicCharacteristic iterationCountMapping) {
        this.iterationCountMapping = iterationCountMapping;
    }

    /**
     * Builds a number value through the state's value factory, so iteration 2 writes the number 2;
     * nothing is written when the target is null.
     */
    public void map(ITransactionState state, int iteration) throws RuntimeDUException {
        if (iterationCountMapping != null) {
            iterationCountMapping.setValue(state, state.getValueFactory().makeNumber(iteration));
        }
    }

    protected Object[] getImportant() {
        return new Object[]{iterationCountMapping};
    }

    public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
      // When no mapping is set, the set is empty.
      return iterationCountMapping == null ? Collections.emptySet() : Collections.singleton(iterationCountMapping);
    }

    /**
     * A leading int 0 comes before the default fields and is read back and discarded by
     * readObject.
     */
    private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream ins) throws IOException,
            ClassNotFoundException {
        @SuppressWarnings("unused")
        int v = ins.readInt();
        ins.defaultReadObject();
    }
}
