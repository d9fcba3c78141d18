/*
 * Extends the segmented process mappings with one more optional target: a characteristic that
 * receives the name of the action setter that ran. map writes that name into the transaction
 * state. getImportant and getMappingRuntimeCharacteristics add this characteristic to what the
 * superclass reports for the outcome name and ID mappings. Serialization writes an int version
 * marker before the default field data.
 */
package com.zalmeto.eda.component.actionsetter.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.SegmentedProcessMappings;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ActionSetterMappings extends SegmentedProcessMappings {
    private static final long serialVersionUID = 1L;
    /**
     * May be null, meaning no action setter name mapping is configured; map then skips the write
     * and getMappingRuntimeCharacteristics leaves it out.
     */
    private IRuntimeAtomicCharacteristic actionSetterNameMapping = null;

    public ActionSetterMappings(IRuntimeAtomicCharacteristic actionSetterNameMapping, IRuntimeAtomicCharacteristic outcomeNameMapping, IRuntimeAtomicCharacteristic outcomeIDMapping) {
        super(outcomeNameMapping, outcomeIDMapping);
        this.actionSetterNameMapping = actionSetterNameMapping;

    }

    @SuppressWarnings("Duplicates")
    public void map(ITransactionState state, ISMValue name) throws RuntimeDUException {
        // check if not trying to establish a mapping that there is none
        if ((actionSetterNameMapping != null))
            actionSetterNameMapping.setValue(state, name);
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected Object[] getImportant() {
        // Copies the superclass array into a growable list so the extra mapping can be appended;
        // it is added even when null, so the result is always one longer than the superclass
        // array.
        List<Object> l = new ArrayList<Object>(Arrays.asList(super.getImportant()));

        l.add(actionSetterNameMapping);
        return l.toArray();
    }

    @SuppressWarnings("Duplicates")
    @Override
    public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
        // Null entries from either source are filtered out before collecting, and callers cannot
        // modify the resulting set.
        return Stream.concat(super.getMappingRuntimeCharacteristics().stream(), Stream.of(actionSetterNameMapping))
                .filter(Objects::nonNull).collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
    }

    //============================================
    // Serialization
    //============================================

    private void writeObject(ObjectOutputStream outs) throws IOException {
        // The int must come before the default fields because readObject reads it in the same
        // position; changing one side without the other breaks the stream layout.
        outs.writeInt(0);       // version
        outs.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // The version value is read and thrown away, so any stored number is accepted.
        ins.readInt();        // read version
        ins.defaultReadObject();
    }
}
