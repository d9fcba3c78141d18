/*
 * Wraps an ITransactionState that is not a TransactionState so that monitoring records go to a
 * separate TreeMonitoringDataStore, while everything else acts on the wrapped state. The
 * constructor seeds the AbstractTransactionState superclass with the wrapped state's data universe
 * and value factory. Every method overridden here except addMonitoringData forwards its arguments
 * unchanged to the wrapped state and returns its result. Stack, value, cache, thread and
 * data-source changes made through the wrapper therefore land in the original object.
 */
package com.zalmeto.eda.component.ctree.runtime.helper;

import com.zalmeto.eda.common.runtime.datainterface.MonitoringDataStore;
import com.zalmeto.eda.common.runtime.datainterface.TreeMonitoringDataStore;
import com.zalmeto.eda.component.decisionagent.runtime.AbstractTransactionState;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.util.Collection;

public class TreeMonitoringFlatTransactionStateWrapper extends AbstractTransactionState {
	
    /**
     * Receives every delegated call; being final, one wrapper always serves the same transaction
     * state.
     */
    private final ITransactionState original;
    /**
     * Destination for monitoring records added through this wrapper, kept apart from whatever
     * store the wrapped state uses.
     */
    private final TreeMonitoringDataStore childMonitoringDataStore;

    public TreeMonitoringFlatTransactionStateWrapper(final ITransactionState original, final TreeMonitoringDataStore childMonitoringDataStore) {
    	// The wrapped state's data universe and value factory are read before the fields are
    	// assigned, because the super call must come first; a null original therefore fails here
    	// rather than on a later call.
    	super(original.getDataUniverse(), original.getValueFactory());
        this.original = original;
        this.childMonitoringDataStore = childMonitoringDataStore;
    }

    @Override
    public void addMonitoringData(final IMonitoringData runtimeMonitoringData)
            throws IOException {
        // This is the only override that does not reach the wrapped state: records go to the child
        // store, not the original's own monitoring store. An IOException from the store propagates
        // to the caller.
        childMonitoringDataStore.addMonitoringData(runtimeMonitoringData);
    }

    @Override
    public void useCacheing(final boolean use) {
        original.useCacheing(use);
    }

    @Override
    public int stackPush(final ISMValue value) {
        // Pushes onto the wrapped state's stack and returns the int it reports, so stack positions
        // seen by callers match those of the original.
        return original.stackPush(value);
    }

    @Override
    public ISMValue stackPeek() {
        return original.stackPeek();
    }

    @Override
    public void setcurrentThread(final Thread thread) {
        original.setcurrentThread(thread);
    }

    @Override
    public void setValues(final int lds, final int characteristic, final int startIndex, final int endIndex,
            final ISMValue value) throws ValueIOException {
        original.setValues(lds, characteristic, startIndex, endIndex, value);
    }

    /**
     * Array overload of the range write. The wrapper adds no check between the index range and the
     * array length and leaves that to the wrapped state.
     */
    @Override
    public void setValues(final int lds, final int characteristic, final int startIndex, final int endIndex,
            final ISMValue[] values) throws ValueIOException {
        original.setValues(lds, characteristic, startIndex, endIndex, values);
    }

    @Override
    public void setValue(final int lds, final int characteristic, final int index, final ISMValue value)
            throws ValueIOException {
        original.setValue(lds, characteristic, index, value);
    }

    @Override
    public void setStackValue(final int offset, final int index, final ISMValue value) throws ValueIOException {
        original.setStackValue(offset, index, value);
    }

    @Override
    public void setStackBase(final int base) {
        // Stack base changes go to the wrapped state, so getStackBase and the offset-based stack
        // reads here all see the same base.
        original.setStackBase(base);
    }

    @Override
    public void setPhysicalDataSource(final int index, final IRuntimePhysicalDataSource runtimePhysicalDataSources) {
        original.setPhysicalDataSource(index, runtimePhysicalDataSources);
    }

    @Override
    public void setCache() {
        original.setCache();
    }

    @Override
    public void resetStackBase() {
        original.resetStackBase();
    }

    @Override
    public boolean isValid(final int lds, final int characteristic, final int index) {
        return original.isValid(lds, characteristic, index);
    }

    @Override
    public boolean isStackValueNull(final int offset, final int index) throws ValueIOException {
        return original.isStackValueNull(offset, index);
    }

    @Override
    public boolean isOperational() {
        return original.isOperational();
    }

    @Override
    public boolean isNull(final int lds, final int characteristic, final int index) throws ValueIOException {
        return original.isNull(lds, characteristic, index);
    }

    @Override
    public boolean isLogicalDataSourceSet(final int index) {
        return original.isLogicalDataSourceSet(index);
    }

    @Override
    public ISMValue[] getValues(final int lds, final int characteristic, final int startIndex, final int endIndex)
            throws ValueIOException {
        return original.getValues(lds, characteristic, startIndex, endIndex);
    }

    @Override
    public ISMValueFactory getValueFactory() {
        // Returns the wrapped state's factory on each call rather than the one handed to the
        // superclass; both are the same object at construction time.
        return original.getValueFactory();
    }

    @Override
    public ISMValue getValue(final int lds, final int characteristic, final int index) throws ValueIOException {
        return original.getValue(lds, characteristic, index);
    }

    @Override
    public ISMValue getStackValue(final int offset, final int index) throws ValueIOException {
        return original.getStackValue(offset, index);
    }

    @Override
    public int getStackBase() {
        return original.getStackBase();
    }

    @Override
    public IRuntimeDataUniverse getDataUniverse() {
        return original.getDataUniverse();
    }

    @Override
    public Thread getCurrentThread() {
        return original.getCurrentThread();
    }

    @Override
    public int getArraySize(final int lds, final int characteristic) {
        return original.getArraySize(lds, characteristic);
    }

    @Override
    public IRuntimeCharacteristic findCharacteristic(final String name) {
        return original.findCharacteristic(name);
    }

    @Override
    public void execute(final IProcess process, final boolean trace) throws ExecutionException {
        // Execution is handed to the wrapped state as a whole. Any monitoring data the process
        // records through the wrapped state does not pass through addMonitoringData above.
        original.execute(process, trace);
    }

    @Override
    public Collection getAllCharacteristics() {
        return original.getAllCharacteristics();
    }

	@Override
	public void setMonitoringDataStore(MonitoringDataStore monitoringDataStore) {
		// Replaces the wrapped state's monitoring store, not childMonitoringDataStore, so
		// addMonitoringData on this wrapper keeps writing to the child store afterwards.
		original.setMonitoringDataStore(monitoringDataStore);
	}
}
