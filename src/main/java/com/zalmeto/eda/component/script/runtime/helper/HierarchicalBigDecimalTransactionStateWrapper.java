/*
 * Extends the BigDecimal wrapper for hierarchical states. It keeps the value-factory choice while
 * forwarding the characteristic, child, group and array-size calls that the base wrapper answers
 * with null or zero.
 */
package com.zalmeto.eda.component.script.runtime.helper;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

/**
 * Wrapper for the HierarchicalTransactionState that can supply a BigDecimalSMValueFactory
 */
public class HierarchicalBigDecimalTransactionStateWrapper extends BigDecimalTransactionStateWrapper {

    /**
     * The same object passed to super, held with its hierarchical type so the calls below need no
     * cast.
     */
    private HierarchicalTransactionState state;

    public HierarchicalBigDecimalTransactionStateWrapper(HierarchicalTransactionState state, int type) {
        super(state, type);
        this.state = state;
    }

    @Override
    public IRuntimeCharacteristic getCharacteristic(int lds, int characteristic) {
        return state.getCharacteristic(lds, characteristic);
    }

    @Override
    public HierarchicalTransactionState getChild(int lds, int index, int occurr) throws ValueIOException {
        // The child comes back unwrapped, so its own value factory applies rather than the
        // BigDecimal one chosen here.
        return state.getChild(lds, index, occurr);
    }

    @Override
    public int getGroupArraySize(int lds, int group) throws ValueIOException {
        return state.getGroupArraySize(lds, group);
    }

    @Override
    public int getGroupCount(int lds) {
        return state.getGroupCount(lds);
    }

    @Override
    public String getGroupName(int lds, int group) throws ValueIOException {
        return state.getGroupName(lds, group);
    }

    @Override
    public int getLDSCount() {
        return state.getLDSCount();
    }

    /**
     * The base wrapper does not override the array-size setters, so without these it would use
     * HierarchicalTransactionState's own versions.
     */
    @Override
    public void setArraySize(int lds, int ch, int arraySize) {
        state.setArraySize(lds, ch, arraySize);
    }

    @Override
    public void setGroupArraySize(int lds, int group, int arraySize) {
        state.setGroupArraySize(lds, group, arraySize);
    }

}
