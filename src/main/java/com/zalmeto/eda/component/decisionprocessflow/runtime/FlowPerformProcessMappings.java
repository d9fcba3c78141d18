/*
 * Mapping for a perform loop that writes the current iteration number into the given
 * characteristic; all of its behaviour comes from RepeatableProcessMappings.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;

import java.io.IOException;
import java.io.Serializable;

public class FlowPerformProcessMappings extends RepeatableProcessMappings implements Serializable{

    private static final long serialVersionUID = 1L;

    public FlowPerformProcessMappings(IRuntimeAtomicCharacteristic loopCount) {
        super(loopCount);
    }

    /**
     * Writes an int 0 ahead of the default fields, which readObject reads and discards first.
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
