/*
 * Presents a hierarchical transaction state as if every lookup targeted one logical data source.
 * Each method taking an lds argument ignores it and passes fixedLdsId to the wrapped state.
 * Values, array sizes, groups, children and characteristics therefore all come from that single
 * source. Stack, caching, thread, monitoring, execution and data-source setup calls are forwarded
 * untouched, so the wrapper shares the wrapped state's stack and data.
 */
package com.zalmeto.eda.component.script.runtime.helper;

import com.zalmeto.eda.common.runtime.datainterface.MonitoringDataStore;
import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.util.Collection;

public class HierarchicalFixedLDSIdTransactionStateWrapper extends HierarchicalTransactionState {

    /**
     * Target of every call, held by reference, so writes made through the wrapper change this
     * state.
     */
    private final HierarchicalTransactionState state;
    /**
     * Replaces the caller's lds in every data, group and child call, and is passed on without any
     * range check here.
     */
    private final int fixedLdsId;

    public HierarchicalFixedLDSIdTransactionStateWrapper(final HierarchicalTransactionState state, final int fixedLdsId) {
        // super receives the wrapped state's universe and factory, but the overrides below still
        // read from the wrapped state rather than from the superclass.
        super(state.getDataUniverse(), state.getValueFactory());
        this.state = state;
        this.fixedLdsId = fixedLdsId;
    }

    @Override
    public void setPhysicalDataSource(final int index, final IRuntimePhysicalDataSource pds) {
        // Index-based data-source calls are not remapped: setting or checking index 2 touches
        // source 2, even if fixedLdsId differs.
        state.setPhysicalDataSource(index, pds);
    }

    @Override
    public boolean isLogicalDataSourceSet(final int index) {
        return state.isLogicalDataSourceSet(index);
    }

    @Override
    public void setCache() {
        state.setCache();
    }

    @Override
    public boolean isNull(final int lds, final int characteristic, final int index) throws ValueIOException {
        // Example: with fixedLdsId 7, isNull(3, c, i) checks state.isNull(7, c, i) and drops the
        // 3.
        return state.isNull(fixedLdsId, characteristic, index);
    }

    @Override
    public boolean isValid(final int lds, final int characteristic, final int index) {
        return state.isValid(fixedLdsId, characteristic, index);
    }

    @Override
    public ISMValue getValue(final int lds, final int characteristic, final int index) throws ValueIOException {
        return state.getValue(fixedLdsId, characteristic, index);
    }

    @Override
    public ISMValue[] getValues(final int lds, final int characteristic, final int start, final int n) throws ValueIOException {
        // start and n are forwarded as given; only the lds changes.
        return state.getValues(fixedLdsId, characteristic, start, n);
    }

    @Override
    public void setValue(final int lds, final int characteristic, final int index, final ISMValue value) throws ValueIOException {
        state.setValue(fixedLdsId, characteristic, index, value);
    }

    @Override
    public void setValues(final int lds, final int characteristic, final int start, final int n, final ISMValue[] values) throws ValueIOException {
        state.setValues(fixedLdsId, characteristic, start, n, values);
    }

    @Override
    public void setValues(final int lds, final int characteristic, final int start, final int n, final ISMValue value) throws ValueIOException {
        state.setValues(fixedLdsId, characteristic, start, n, value);
    }

    @Override
    public ISMValueFactory getValueFactory() {
        // Returns the wrapped factory unchanged, so this wrapper does no BigDecimal switching.
        return state.getValueFactory();
    }

    @Override
    public int getArraySize(final int lds, final int characteristic) {
        return state.getArraySize(fixedLdsId, characteristic);
    }

    @Override
    public boolean isOperational() {
        return state.isOperational();
    }

    @Override
    public IRuntimeDataUniverse getDataUniverse() {
        return state.getDataUniverse();
    }

    @Override
    public Collection getAllCharacteristics() {
        return state.getAllCharacteristics();
    }

    @Override
    public IRuntimeCharacteristic findCharacteristic(final String name) {
        return state.findCharacteristic(name);
    }

    @Override
    public void resetStackBase() {
        // Stack calls keep their offsets, so scripts using the wrapper push to and read from the
        // wrapped state's stack.
        state.resetStackBase();
    }

    @Override
    public int getStackBase() {
        return state.getStackBase();
    }

    @Override
    public void setStackBase(final int indexOffset) {
        state.setStackBase(indexOffset);
    }

    @Override
    public boolean isStackValueNull(final int index, final int lhs) throws ValueIOException {
        return state.isStackValueNull(index, lhs);
    }

    @Override
    public ISMValue getStackValue(final int index, final int lhs) throws ValueIOException {
        return state.getStackValue(index, lhs);
    }

    @Override
    public void setStackValue(final int index, final int lhs, final ISMValue value) throws ValueIOException {
        state.setStackValue(index, lhs, value);
    }

    @Override
    public int stackPush(final ISMValue value) {
        return state.stackPush(value);
    }

    @Override
    public ISMValue stackPeek() {
        return state.stackPeek();
    }

    @Override
    public void execute(final IProcess script, final boolean debuggable) throws ExecutionException {
        // The process is handed to the wrapped state's execute, so this wrapper's lds substitution
        // is not applied by this call.
        state.execute(script, debuggable);
    }

    @Override
    public Thread getCurrentThread() {
        return state.getCurrentThread();
    }

    @Override
    public void setcurrentThread(final Thread currentThread) {
        state.setcurrentThread(currentThread);
    }

    @Override
    public void useCacheing(final boolean caching) {
        state.useCacheing(caching);
    }

    @Override
    public void setMonitoringDataStore(final MonitoringDataStore monitoringDataStore) {
        state.setMonitoringDataStore(monitoringDataStore);
    }

    @Override
    public void addMonitoringData(final IMonitoringData runtimeMonitoringData) throws IOException {
        state.addMonitoringData(runtimeMonitoringData);
    }

    @Override
    public HierarchicalTransactionState getChild(final int lds, final int group, final int occurr) throws ValueIOException {
        return state.getChild(fixedLdsId, group, occurr);
    }

    @Override
    public int getLDSCount() {
        // Still reports the wrapped state's full count, although every lookup here reaches only
        // fixedLdsId.
        return state.getLDSCount();
    }

    @Override
    public int getGroupCount(final int lds) {
        return state.getGroupCount(fixedLdsId);
    }

    @Override
    public String getGroupName(final int lds, final int group) throws ValueIOException {
        return state.getGroupName(fixedLdsId, group);
    }

    @Override
    public int getGroupArraySize(final int lds, final int group) throws ValueIOException {
        return state.getGroupArraySize(fixedLdsId, group);
    }

    @Override
    public void setArraySize(final int lds, final int ch, final int arraySize) throws UnsupportedOperationException {
        state.setArraySize(fixedLdsId, ch, arraySize);
    }

    @Override
    public void setGroupArraySize(final int lds, final int group, final int arraySize) throws UnsupportedOperationException {
        state.setGroupArraySize(fixedLdsId, group, arraySize);
    }

    @Override
    public IRuntimeCharacteristic getCharacteristic(final int lds, final int ch) {
        // Example: getCharacteristic(0, 5) with fixedLdsId 2 returns state.getCharacteristic(2,
        // 5).
        return state.getCharacteristic(fixedLdsId, ch);
    }
}
