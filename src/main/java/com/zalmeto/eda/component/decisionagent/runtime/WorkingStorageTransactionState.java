/*
 * Wraps two transaction states so that data, child-group, monitoring, default-value, execution,
 * thread and cache calls go to the working storage state, while stack-base and stack-value calls
 * go to the principal state. The constructor takes both states, and every override after it simply
 * forwards to one of them, keeping no state of its own beyond the two references. Code handed this
 * object therefore reads and writes characteristic values in working storage but pushes, peeks and
 * addresses stack slots on the principal's stack.
 */
package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.common.runtime.datainterface.MonitoringDataStore;
import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.util.Collection;

/**
 * Delegates data access to the working storage state and stack access to the principal state.
 *
 * @see TransactionState
 */
public class WorkingStorageTransactionState extends TransactionState {

	/**
	 * Receives every stack call (base, push, peek, get and set by path and offset), so stack
	 * offsets computed through this wrapper are relative to the principal's stack base.
	 */
	final ITransactionState principalState;
	/**
	 * Receives every call not related to the stack, including value reads and writes, group sizes,
	 * children, characteristics and execution.
	 */
	final TransactionState wsState;

	/**
	 * Constructor
	 * @param principle
	 * @param workingStorage
	 */
	public WorkingStorageTransactionState(ITransactionState principle,
			TransactionState workingStorage){
		// The superclass is built from the working storage's data universe and value factory, so
		// base-class state agrees with the state the overrides forward to.
		super(workingStorage.getDataUniverse(),workingStorage.getValueFactory(),false);
		principalState = principle;
		wsState = workingStorage;
	}
	
	/**
	 * Per-index operational state caching is kept on working storage, so setter and getter both
	 * address the same cache.
	 */
	@Override
	public TransactionState getOperationalTransactionStateCache(Integer i) {
		return wsState.getOperationalTransactionStateCache(i);
	}

	@Override
	public void setOperationalTransactionStateCache(Integer i,
			TransactionState newOperationalState) {
		wsState.setOperationalTransactionStateCache(i, newOperationalState);
	}

	@Override
	public void setCache() {
		wsState.setCache();
	}

	@Override
	public void setPhysicalDataSource(int dsIndex,
			IRuntimePhysicalDataSource ds) {
		wsState.setPhysicalDataSource(dsIndex, ds);
	}

	/**
	 * Child states come from working storage, so hierarchical navigation from this wrapper ends in
	 * working-storage children, not wrappers that share the principal's stack.
	 */
	@Override
	public HierarchicalTransactionState getChild(int ldsId, int groupCharId,
			int index) throws ValueIOException {

		return wsState.getChild(ldsId, groupCharId, index);
	}

	/**
	 * Protected hooks are forwarded too, so base-class logic that calls them acts on working
	 * storage rather than on this object's inherited state.
	 */
	@Override
	protected void prepareChildrenForTargetGroupId(int targetLdsIndex,
			int targetLogicalGroupId, IHierarchicalPhysicalDataSource parents,
			IHierarchicalDataUniverse childDU) {
		wsState.prepareChildrenForTargetGroupId(targetLdsIndex,
				targetLogicalGroupId, parents, childDU);		
	}

	@Override
	protected TransactionState createChild(IRuntimeDataUniverse groupDu,
			int arrayIndex, ISMValueFactory valueFactory) {
		return wsState.createChild(groupDu, arrayIndex, valueFactory);
	}

	@Override
	public boolean isLogicalDataSourceSet(int index) {
		return wsState.isLogicalDataSourceSet(index);
	}

	@Override
	public Collection getAllCharacteristics() {
		return wsState.getAllCharacteristics();
	}

	/**
	 * Null and validity checks read working storage, matching where setValue writes, so a value
	 * set here is seen by these checks.
	 */
	@Override
	public boolean isNull(int ldsId, int id, int arrayElement)
			throws ValueIOException {
		return wsState.isNull(ldsId, id, arrayElement);
	}

	@Override
	public boolean isValid(int ldsId, int id, int arrayElement) {
		return wsState.isValid(ldsId, id, arrayElement);
	}

	@Override
	public int getArraySize(int ldsId, int id) {
	    return wsState.getArraySize(ldsId, id);
	}

	@Override
	public ISMValue getValue(int ldsId, int id, int arrayElement)
			throws ValueIOException {
	    return wsState.getValue(ldsId, id, arrayElement);
	}

	@Override
	public ISMValue[] getValues(int ldsId, int id, int first, int last)
			throws ValueIOException {
		return wsState.getValues(ldsId, id, first, last);
	}

	@Override
	public void setValue(int ldsId, int id, int arrayElement, ISMValue value)
			throws ValueIOException {
		wsState.setValue(ldsId, id, arrayElement, value);
	}

	/**
	 * Array form of setValues, covering elements first to last in working storage.
	 */
	@Override
	public void setValues(int ldsId, int id, int first, int last,
			ISMValue[] value) throws ValueIOException {
		wsState.setValues(ldsId, id, first, last, value);

	}


    /** {@inheritDoc}
     */
    @Override
    public void setValues(int ldsId, int id, int first, int last, ISMValue value)
            throws ValueIOException {
        wsState.setValues(ldsId, id, first, last, value);
    }

	@Override
	public void setArraySize(int ldsId, int id, int size) {
		wsState.setArraySize(ldsId, id, size);

	}

	@Override
	public int getGroupArraySize(int lds, int id) throws ValueIOException {
	    return wsState.getGroupArraySize(lds, id);
	}

	@Override
	public void setGroupArraySize(int ldsId, int groupId, int size) {
		wsState.setGroupArraySize(ldsId, groupId, size);

	}


	@Override
	public ISMValueFactory getValueFactory() {
		return wsState.getValueFactory();
	}

	@Override
	public void setMonitoringDataStore(MonitoringDataStore monitoringDataStore) {
		wsState.setMonitoringDataStore(monitoringDataStore);

	}

	@Override
	public void addMonitoringData(IMonitoringData monitoringData)
			throws IOException {
		wsState.addMonitoringData(monitoringData);

	}

	@Override
	public void setCustomDefaultValue(CustomDefaultValue customDefaultValue) {
		wsState.setCustomDefaultValue(customDefaultValue);

	}

	@Override
	public CustomDefaultValue getCustomDefaultValue() {
		return wsState.getCustomDefaultValue();
	}

	/**
	 * Defaults resolve through working storage, which also holds the custom default value set
	 * through this wrapper.
	 */
	@Override
	protected ISMValue getDefaultValue(int targetLdsId, int maskval) {
		return wsState.getDefaultValue(targetLdsId, maskval);
	}

	@Override
	public int getLDSCount() {
		return wsState.getLDSCount();
	}

	@Override
	public int getGroupCount(int ldsId) {
		return wsState.getGroupCount(ldsId);
	}

	@Override
	public String getGroupName(int ldsId, int groupId)
			throws ValueIOException {
		return wsState.getGroupName(ldsId,groupId);
	}

	@Override
	public IRuntimeCharacteristic getCharacteristic(int ldsId,
			int characteristicId) {
		return wsState.getCharacteristic(ldsId, characteristicId);
	}

	/**
	 * Reports the working storage state's operational flag, not the principal's.
	 */
	@Override
	public boolean isOperational() {
		return wsState.isOperational();
	}

	/**
	 * Read from wsState on every call rather than from the universe passed to the superclass at
	 * construction.
	 */
	@Override
	public IRuntimeDataUniverse getDataUniverse() {
		return wsState.getDataUniverse();
	}

	@Override
	public IRuntimeCharacteristic findCharacteristic(String name) {
		return wsState.findCharacteristic(name);
	}

	/**
	 * From here on, stack operations go to the principal state; a base set or reset here changes
	 * the principal's stack for all its other users.
	 */
	@Override
	public void resetStackBase() {
		principalState.resetStackBase();

	}

	@Override
	public int getStackBase() {

		return principalState.getStackBase();
	}

	@Override
	public boolean isStackValueNull(int localPathIdentifier, int offset)
			throws ValueIOException {
		return principalState.isStackValueNull(localPathIdentifier, offset);
	}

	@Override
	public ISMValue getStackValue(int localPathIdentifier, int offset)
			throws ValueIOException {
		return principalState.getStackValue(localPathIdentifier, offset);
	}

	@Override
	public void setStackBase(int base) {
		principalState.setStackBase(base);

	}

	@Override
	public void setStackValue(int localPathIdentifier, int offset,
			ISMValue value) throws ValueIOException {
		principalState.setStackValue(localPathIdentifier, offset, value);
	}

	/**
	 * Returns whatever index the principal's push returns; this wrapper adds no offset.
	 */
	@Override
	public int stackPush(ISMValue value) {
		return principalState.stackPush(value);
	}

	@Override
	public ISMValue stackPeek() {
		return principalState.stackPeek();
	}

	/**
	 * Execution runs on the working storage state, even though stack calls made through this
	 * wrapper reach the principal.
	 */
	@Override
	public void execute(IProcess process, boolean traceOn)
			throws ExecutionException {
		wsState.execute(process, traceOn);

	}

	/**
	 * The current thread is tracked on working storage, so setting it here and reading it from
	 * wsState directly give the same thread.
	 */
	@Override
	public Thread getCurrentThread() {
		return wsState.getCurrentThread();
	}

	@Override
	public void setcurrentThread(Thread thread) {
		wsState.setcurrentThread(thread);

	}

	@Override
	public void useCacheing(boolean b) {
		wsState.useCacheing(b);
	}

}
