/*
 * Makes stack work on a non-tracing child transaction state reach its root. Value access,
 * children, caching, monitoring, the current thread and process execution are forwarded to the
 * wrapped ChildTransactionState. The stack base, stack values, push and peek go to that state's
 * rootTxState. So characteristic values stay in the wrapped child, while a value pushed through
 * the wrapper sits on the root's stack. Each override reads the childState field set in the
 * constructor; methods not overridden here run against the superclass state built there.
 */
package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.common.runtime.datainterface.MonitoringDataStore;
import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.util.Collection;

/**
 * Wraps a {@link ChildTransactionState}, delegating all calls to it, while stack operations
 * are delegated to its root transaction state.
 */
public class StackSupportChildTransactionState extends ChildTransactionState {
    /**
     * The wrapped state. It is final, so delegation always targets the object given to the
     * constructor.
     */
    final ChildTransactionState childState;

    /**
     * Superclass fields are filled from the wrapped state's data universe, value factory and root
     * state, so the wrapper shares that root. The overrides below do not read these superclass
     * copies. A null argument throws a NullPointerException while the super arguments are
     * evaluated.
     */
    public StackSupportChildTransactionState(ChildTransactionState childState) {
        super(childState.dataUniverse, childState.factory, childState.rootTxState);
        this.childState = childState;
    }

    /**
     * Cache lookups and stores both go to the wrapped state, so the wrapper and the object it
     * wraps share one cache.
     */
    @Override
    public TransactionState getOperationalTransactionStateCache(Integer key) {
        return childState.getOperationalTransactionStateCache(key);
    }

    @Override
    public void setOperationalTransactionStateCache(Integer key, TransactionState transactionState) {
        childState.setOperationalTransactionStateCache(key, transactionState);
    }

    @Override
    public void setPhysicalDataSource(int index, IRuntimePhysicalDataSource pds) {
        childState.setPhysicalDataSource(index, pds);
    }

    /**
     * The child is built by the wrapped state and returned without being wrapped here.
     */
    @Override
    protected TransactionState createChild(IRuntimeDataUniverse childDu, int arrayIndex, ISMValueFactory factory) {
        return childState.createChild(childDu, arrayIndex, factory);
    }

    @Override
    public CustomDefaultValue getCustomDefaultValue() {
        return childState.getCustomDefaultValue();
    }

    @Override
    public void setCustomDefaultValue(CustomDefaultValue customDefaultValue) {
        childState.setCustomDefaultValue(customDefaultValue);
    }

    @Override
    protected ISMValue getDefaultValue(int lds, int characteristic) {
        return childState.getDefaultValue(lds, characteristic);
    }

    @Override
    public void setMonitoringDataStore(MonitoringDataStore monitoringDataStore) {
        childState.setMonitoringDataStore(monitoringDataStore);
    }

    @Override
    public void addMonitoringData(IMonitoringData monitoringData) throws IOException {
        childState.addMonitoringData(monitoringData);
    }

    /**
     * These eight methods reach past the wrapped state to childState.rootTxState. The base set
     * here and the values read or written by offset and index therefore belong to the root's
     * stack, with range checks left to the root.
     */
    @Override
    public void resetStackBase() {
        childState.rootTxState.resetStackBase();
    }

    @Override
    public int getStackBase() {
        return childState.rootTxState.getStackBase();
    }

    @Override
    public void setStackBase(int base) {
        childState.rootTxState.setStackBase(base);
    }

    @Override
    public ISMValue getStackValue(int offset, int index) throws ValueIOException {
        return childState.rootTxState.getStackValue(offset, index);
    }

    @Override
    public void setStackValue(int offset, int index, ISMValue value) throws ValueIOException {
        childState.rootTxState.setStackValue(offset, index, value);
    }

    @Override
    public boolean isStackValueNull(int offset, int index) throws ValueIOException {
        return childState.rootTxState.isStackValueNull(offset, index);
    }

    /**
     * Pushing here and pushing on the root act on one stack. The stackPeek below reads that same
     * stack whether the push came through this wrapper or through the root.
     */
    @Override
    public int stackPush(ISMValue value) {
        return childState.rootTxState.stackPush(value);
    }

    @Override
    public ISMValue stackPeek() {
        return childState.rootTxState.stackPeek();
    }

    /**
     * Cache settings, both here and in useCacheing further down, apply to the wrapped state, not
     * to the superclass fields of this wrapper.
     */
    @Override
    public void setCache() {
        childState.setCache();
    }

    /**
     * Returns the wrapped state's child unchanged; calls on it afterwards do not pass through this
     * wrapper.
     */
    @Override
    public HierarchicalTransactionState getChild(int ldsId, int groupId, int index) throws ValueIOException {
        return childState.getChild(ldsId, groupId, index);
    }

    @Override
    protected void prepareChildrenForTargetGroupId(int ldsId,
                                                   int targetGroupId,
                                                   IHierarchicalPhysicalDataSource hpds,
                                                   IHierarchicalDataUniverse childDataUniverse) {
        childState.prepareChildrenForTargetGroupId(ldsId, targetGroupId, hpds, childDataUniverse);
    }

    @Override
    public boolean isLogicalDataSourceSet(int index) {
        return childState.isLogicalDataSourceSet(index);
    }

    @Override
    public Collection getAllCharacteristics() {
        return childState.getAllCharacteristics();
    }

    @Override
    public boolean isNull(int lds, int characteristic, int index) throws ValueIOException {
        return childState.isNull(lds, characteristic, index);
    }

    @Override
    public boolean isValid(int lds, int characteristic, int index) {
        return childState.isValid(lds, characteristic, index);
    }

    @Override
    public int getArraySize(int lds, int characteristic) {
        return childState.getArraySize(lds, characteristic);
    }

    /**
     * Unlike the stack calls, characteristic values are read and written in the wrapped child
     * itself. Both setValues forms pass their start and end bounds through unchanged; one takes an
     * array of values and the other a single value.
     */
    @Override
    public ISMValue getValue(int lds, int characteristic, int index) throws ValueIOException {
        return childState.getValue(lds, characteristic, index);
    }

    @Override
    public ISMValue[] getValues(int lds, int characteristic, int startIndex, int endIndex) throws ValueIOException {
        return childState.getValues(lds, characteristic, startIndex, endIndex);
    }

    @Override
    public void setValue(int lds, int characteristic, int index, ISMValue value) throws ValueIOException {
        childState.setValue(lds, characteristic, index, value);
    }

    @Override
    public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue[] values)
        throws ValueIOException {
        childState.setValues(lds, characteristic, startIndex, endIndex, values);
    }

    @Override
    public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue value)
        throws ValueIOException {
        childState.setValues(lds, characteristic, startIndex, endIndex, value);
    }

    /**
     * Array and group sizes are read and changed on the wrapped state, so a size set here is the
     * size the wrapped state reports afterwards.
     */
    @Override
    public void setArraySize(int ldsId, int characteristicId, int newArraySize) {
        childState.setArraySize(ldsId, characteristicId, newArraySize);
    }

    @Override
    public int getGroupArraySize(int ldsId, int groupId) throws ValueIOException {
        return childState.getGroupArraySize(ldsId, groupId);
    }

    @Override
    public void setGroupArraySize(int ldsId, int groupId, int newArraySize) {
        childState.setGroupArraySize(ldsId, groupId, newArraySize);
    }

    @Override
    public ISMValueFactory getValueFactory() {
        return childState.getValueFactory();
    }

    @Override
    public int getLDSCount() {
        return childState.getLDSCount();
    }

    @Override
    public int getGroupCount(int ldsId) {
        return childState.getGroupCount(ldsId);
    }

    @Override
    public String getGroupName(int ldsId, int groupId) throws ValueIOException {
        return childState.getGroupName(ldsId, groupId);
    }

    @Override
    public IRuntimeCharacteristic getCharacteristic(int ldsId, int characteristicId) {
        return childState.getCharacteristic(ldsId, characteristicId);
    }

    @Override
    public boolean isOperational() {
        return childState.isOperational();
    }

    @Override
    public IRuntimeDataUniverse getDataUniverse() {
        return childState.getDataUniverse();
    }

    @Override
    public IRuntimeCharacteristic findCharacteristic(String name) {
        return childState.findCharacteristic(name);
    }

    /**
     * The process runs on the wrapped state with the given trace flag, so inside it the
     * transaction state is that object, not this wrapper.
     */
    @Override
    public void execute(IProcess process, boolean trace) throws ExecutionException {
        childState.execute(process, trace);
    }

    @Override
    public Thread getCurrentThread() {
        return childState.getCurrentThread();
    }

    /**
     * The current thread is stored on the wrapped state, so setting it here is visible to anyone
     * holding that state directly.
     */
    @Override
    public void setcurrentThread(Thread thread) {
        childState.setcurrentThread(thread);
    }

    @Override
    public void useCacheing(boolean use) {
        childState.useCacheing(use);
    }

    @Override
    public int hashCode() {
        // Hash code and equality come from the wrapped state, so this wrapper hashes like the
        // object it wraps. Equals asks whether obj is this wrapper or equals the wrapped state.
        return childState.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || childState.equals(obj);
    }

    /**
     * Returns the wrapped state's text, so this wrapper prints the same as the object it wraps.
     */
    @Override
    public String toString() {
        return childState.toString();
    }

}
