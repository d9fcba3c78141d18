/*
 * Forwards value access, child creation, caching, monitoring, tracing flags and process execution
 * to a wrapped ChildTracingTransactionState. The eight stack operations skip the wrapped state and
 * go straight to its rootTxState. So characteristic values are read and written in the wrapped
 * child, while anything pushed or read on the stack through this wrapper lives on the root's
 * stack. The constructor sets childTracingState, and every override reads that field. Methods not
 * overridden here run against the superclass state built by the constructor, not the wrapped one.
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

public class StackSupportChildTracingTransactionState extends ChildTracingTransactionState {
    /**
     * The wrapped state that every override below reads. It is final, so the target of delegation
     * cannot change after construction.
     */
    final ChildTracingTransactionState childTracingState;

    /**
     * Fills the superclass part from the wrapped state's data universe, trace flags, value factory
     * and root state, with an empty string as the first argument. The overrides below do not read
     * these superclass copies; they go to childTracingState instead. Passing
     * childState.rootTxState keeps this wrapper under the same root as the wrapped state. A null
     * childState throws a NullPointerException while the super arguments are evaluated, before the
     * field is assigned.
     */
    public StackSupportChildTracingTransactionState(ChildTracingTransactionState childState) {
        super("", childState.dataUniverse, childState.isTraceGets(), childState.isTraceSets(), childState.factory, childState.rootTxState);
        this.childTracingState = childState;
    }

    /**
     * Both cache accessors forward to the wrapped state, so the wrapper and the wrapped state read
     * and write one cache rather than two.
     */
    @Override
    public TransactionState getOperationalTransactionStateCache(Integer key) {
        return childTracingState.getOperationalTransactionStateCache(key);
    }

    @Override
    public void setOperationalTransactionStateCache(Integer key, TransactionState transactionState) {
        childTracingState.setOperationalTransactionStateCache(key, transactionState);
    }

    @Override
    public void setPhysicalDataSource(int index, IRuntimePhysicalDataSource pds) {
        childTracingState.setPhysicalDataSource(index, pds);
    }

    /**
     * Returns whatever the wrapped state creates, without wrapping it in this class.
     */
    @Override
    protected TransactionState createChild(IRuntimeDataUniverse childDu, int arrayIndex, ISMValueFactory factory) {
        return childTracingState.createChild(childDu, arrayIndex, factory);
    }

    @Override
    public CustomDefaultValue getCustomDefaultValue() {
        return childTracingState.getCustomDefaultValue();
    }

    @Override
    public void setCustomDefaultValue(CustomDefaultValue customDefaultValue) {
        childTracingState.setCustomDefaultValue(customDefaultValue);
    }

    @Override
    protected ISMValue getDefaultValue(int lds, int characteristic) {
        return childTracingState.getDefaultValue(lds, characteristic);
    }

    @Override
    public void setMonitoringDataStore(MonitoringDataStore monitoringDataStore) {
        childTracingState.setMonitoringDataStore(monitoringDataStore);
    }

    @Override
    public void addMonitoringData(IMonitoringData monitoringData) throws IOException {
        childTracingState.addMonitoringData(monitoringData);
    }

    /**
     * From here through stackPeek the calls go to childTracingState.rootTxState rather than to the
     * wrapped state, so the stack base and stack values are the root's. A base set here changes it
     * for the root and for every other state that reads the root's stack.
     */
    @Override
    public void resetStackBase() {
        childTracingState.rootTxState.resetStackBase();
    }

    @Override
    public int getStackBase() {
        return childTracingState.rootTxState.getStackBase();
    }

    @Override
    public void setStackBase(int base) {
        childTracingState.rootTxState.setStackBase(base);
    }

    /**
     * Offset and index pass to the root unchanged. No bounds check is made here, so out-of-range
     * handling is whatever the root state does.
     */
    @Override
    public ISMValue getStackValue(int offset, int index) throws ValueIOException {
        return childTracingState.rootTxState.getStackValue(offset, index);
    }

    @Override
    public void setStackValue(int offset, int index, ISMValue value) throws ValueIOException {
        childTracingState.rootTxState.setStackValue(offset, index, value);
    }

    @Override
    public boolean isStackValueNull(int offset, int index) throws ValueIOException {
        return childTracingState.rootTxState.isStackValueNull(offset, index);
    }

    /**
     * The value lands on the root's stack, so a later stackPeek reads that same stack whether it
     * is called on this wrapper, on the root, or on another wrapper of the same root. The returned
     * int comes back from the root unchanged.
     */
    @Override
    public int stackPush(ISMValue value) {
        return childTracingState.rootTxState.stackPush(value);
    }

    @Override
    public ISMValue stackPeek() {
        return childTracingState.rootTxState.stackPeek();
    }

    /**
     * Unlike the stack calls above, value reads and writes go to the wrapped state itself.
     * Characteristic values therefore stay in the child's storage, and whatever tracing the
     * wrapped state applies happens there.
     */
    @Override
    public ISMValue getValue(int lds, int characteristic, int index) throws ValueIOException {
        return childTracingState.getValue(lds, characteristic, index);
    }

    @Override
    public ISMValue[] getValues(int lds, int characteristic, int startIndex, int endIndex) throws ValueIOException {
        return childTracingState.getValues(lds, characteristic, startIndex, endIndex);
    }

    @Override
    public void setValue(int lds, int characteristic, int index, ISMValue value) throws ValueIOException {
        childTracingState.setValue(lds, characteristic, index, value);
    }

    @Override
    public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue[] values)
        throws ValueIOException {
        childTracingState.setValues(lds, characteristic, startIndex, endIndex, values);
    }

    @Override
    public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue value)
        throws ValueIOException {
        childTracingState.setValues(lds, characteristic, startIndex, endIndex, value);
    }

    @Override
    protected String getChildName(IRuntimeDataUniverse childDu, int arrayIndex) {
        return childTracingState.getChildName(childDu, arrayIndex);
    }

    /**
     * The flags are read from the wrapped state on each call, not from the copies passed to super
     * in the constructor, so the wrapper reports what the wrapped state reports now.
     */
    @Override
    public boolean isTraceGets() {
        return childTracingState.isTraceGets();
    }

    @Override
    public boolean isTraceSets() {
        return childTracingState.isTraceSets();
    }

    @Override
    public void setCache() {
        childTracingState.setCache();
    }

    /**
     * Returns the wrapped state's child as is; later calls on that child go to it directly, not
     * through this wrapper.
     */
    @Override
    public HierarchicalTransactionState getChild(int ldsId, int groupId, int index) throws ValueIOException {
        return childTracingState.getChild(ldsId, groupId, index);
    }

    @Override
    protected void prepareChildrenForTargetGroupId(int ldsId,
                                                   int targetGroupId,
                                                   IHierarchicalPhysicalDataSource hpds,
                                                   IHierarchicalDataUniverse childDataUniverse) {
        childTracingState.prepareChildrenForTargetGroupId(ldsId, targetGroupId, hpds, childDataUniverse);
    }

    @Override
    public boolean isLogicalDataSourceSet(int index) {
        return childTracingState.isLogicalDataSourceSet(index);
    }

    @Override
    public Collection getAllCharacteristics() {
        return childTracingState.getAllCharacteristics();
    }

    @Override
    public boolean isNull(int lds, int characteristic, int index) throws ValueIOException {
        return childTracingState.isNull(lds, characteristic, index);
    }

    @Override
    public boolean isValid(int lds, int characteristic, int index) {
        return childTracingState.isValid(lds, characteristic, index);
    }

    @Override
    public int getArraySize(int lds, int characteristic) {
        return childTracingState.getArraySize(lds, characteristic);
    }

    @Override
    public void setArraySize(int ldsId, int characteristicId, int newArraySize) {
        childTracingState.setArraySize(ldsId, characteristicId, newArraySize);
    }

    @Override
    public int getGroupArraySize(int ldsId, int groupId) throws ValueIOException {
        return childTracingState.getGroupArraySize(ldsId, groupId);
    }

    @Override
    public void setGroupArraySize(int ldsId, int groupId, int newArraySize) {
        childTracingState.setGroupArraySize(ldsId, groupId, newArraySize);
    }

    @Override
    public ISMValueFactory getValueFactory() {
        return childTracingState.getValueFactory();
    }

    @Override
    public int getLDSCount() {
        return childTracingState.getLDSCount();
    }

    @Override
    public int getGroupCount(int ldsId) {
        return childTracingState.getGroupCount(ldsId);
    }

    @Override
    public String getGroupName(int ldsId, int groupId) throws ValueIOException {
        return childTracingState.getGroupName(ldsId, groupId);
    }

    @Override
    public IRuntimeCharacteristic getCharacteristic(int ldsId, int characteristicId) {
        return childTracingState.getCharacteristic(ldsId, characteristicId);
    }

    @Override
    public boolean isOperational() {
        return childTracingState.isOperational();
    }

    @Override
    public IRuntimeDataUniverse getDataUniverse() {
        return childTracingState.getDataUniverse();
    }

    @Override
    public IRuntimeCharacteristic findCharacteristic(String name) {
        return childTracingState.findCharacteristic(name);
    }

    /**
     * Execution is handed to the wrapped state with the same trace flag, so the process runs
     * against that object rather than against this wrapper.
     */
    @Override
    public void execute(IProcess process, boolean trace) throws ExecutionException {
        childTracingState.execute(process, trace);
    }

    /**
     * The current thread is stored on and read from the wrapped state. A thread set through this
     * wrapper is therefore what the wrapped state reports, and the reverse.
     */
    @Override
    public Thread getCurrentThread() {
        return childTracingState.getCurrentThread();
    }

    @Override
    public void setcurrentThread(Thread thread) {
        childTracingState.setcurrentThread(thread);
    }

    @Override
    public void useCacheing(boolean use) {
        childTracingState.useCacheing(use);
    }

    @Override
    public int hashCode() {
        // Hash code and equality come from the wrapped state, so this wrapper hashes like the
        // object it wraps. Equals asks whether obj is this wrapper or equals the wrapped state.
        return childTracingState.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || childTracingState.equals(obj);
    }

    /**
     * Returns the wrapped state's text, so in logs this wrapper cannot be told apart from the
     * object it wraps.
     */
    @Override
    public String toString() {
        return childTracingState.toString();
    }

}
