/*
 * Copies the result of a goto decision into up to three characteristics: the outcome name, the
 * outcome unique id and the name of the next process. Each target is optional and a null target is
 * skipped, so a mapping with no targets writes nothing. The same three fields feed getImportant
 * and getMappingRuntimeCharacteristics for the AbstractMapping base.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GotoProcessMappings extends AbstractMapping implements Serializable  {

    private static final long serialVersionUID = 1L;

    /**
     * Written as the next object name when the chosen next process is null, marking that the flow
     * ends here.
     */
    private static final ISMValue END_OF_FLOW_NAME = SMValueFactory.makeCharArray(TraceHelper.getTraceString("endOfFlow"));

    private IRuntimeAtomicCharacteristic outcomeNameMapping;

    private IRuntimeAtomicCharacteristic outcomeIDMapping;

    private IRuntimeAtomicCharacteristic nextObjectNameMapping;

    public GotoProcessMappings(IRuntimeAtomicCharacteristic outcomeNameMapping, IRuntimeAtomicCharacteristic outcomeIDMapping,
            IRuntimeAtomicCharacteristic nextObjectNameMapping) {
        this.outcomeNameMapping = outcomeNameMapping;
        this.outcomeIDMapping = outcomeIDMapping;
        this.nextObjectNameMapping = nextObjectNameMapping;
    }

    /**
     * Writes in the order name, id, next name. If one write throws, the earlier writes stay in
     * place and the later ones are not made.
     */
    public void map(ITransactionState state, IRuntimeOutcome outcome, IProcess next) throws RuntimeDUException {
        if (outcomeNameMapping != null) {
            outcomeNameMapping.setValue(state, outcome.getSMName());
        }
        if (outcomeIDMapping != null) {
            // The unique id value is produced through the transaction state's value factory.
            outcomeIDMapping.setValue(state, outcome.getSMUniqueID(state.getValueFactory()));
        }
        if (nextObjectNameMapping != null) {
            // A null next means there is no further process, for example an outcome that maps to
            // an empty array slot, so it gets the end-of-flow name instead of a process name.
            if (next != null) {
                nextObjectNameMapping.setValue(state, next.getSMName());
            }
            else {
                nextObjectNameMapping.setValue(state, END_OF_FLOW_NAME);
            }
        }
    }

    /**
     * Returns the three targets in id, name, next order, with unset ones left as null.
     */
    protected Object[] getImportant() {
        return new Object[]{outcomeIDMapping, outcomeNameMapping, nextObjectNameMapping};
    }

    public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
        // Unset mappings are dropped. A characteristic used twice appears once. Example: only the
        // name mapping set gives {name}. The result cannot be modified.
        return Stream.of(outcomeIDMapping, outcomeNameMapping, nextObjectNameMapping)
                .filter(c -> c != null).collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
    }

    /**
     * A leading int 0 is written before the default fields and is read back and discarded by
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
