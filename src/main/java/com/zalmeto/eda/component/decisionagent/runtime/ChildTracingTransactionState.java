package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.common.runtime.datainterface.MonitoringDataStore;
import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue;
import com.zalmeto.eda.framework.runtime.common.values.AbstractDataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;

/**
 *    The child TransactionState - TransactionState used if PDM child is set.
 *    Holds a reference to the root TransactionState
 */
public class ChildTracingTransactionState extends TracingTransactionState {
	
	/**	The rootTxState */
	protected TransactionState rootTxState;
	
	/**
	 * Constructor
	 * 
	 * @param parentName
	 *           parent basic data universe name
	 * @param childDu
	 *           child Basic Data Universe to use during execution
	 * @param traceGets
	 *           whether to trace all or nothing values
	 * @param traceSets
	 *           whether to trace all or nothing changes to values
	 * @param rootTxState
	 *           The TransactionState root reference 
	 */
	public ChildTracingTransactionState(String parentName, IRuntimeDataUniverse childDu,
			boolean traceGets, boolean traceSets, ISMValueFactory factory, TransactionState rootTxState) {
		
		// A tracing state for a child data universe. Cache, custom defaults and monitoring all go
		// to the root state, so every level under one root shares them.
		super(parentName, childDu, traceGets, traceSets, factory, false);
		this.rootTxState = rootTxState;
	}	
	
	/**
	 * @see com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState#getOperationalTransactionStateCache(Integer)
	 */
	 public TransactionState getOperationalTransactionStateCache(Integer key) {	    	
		 // The cache lives only on the root, so all children of one root read and write the same
		 // entries.
		 return rootTxState.getOperationalTransactionStateCache(key);
	 }
	    
    /**
     * @see com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState#setOperationalTransactionStateCache(java.lang.Integer, com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
     */
    public void setOperationalTransactionStateCache(Integer key, TransactionState transactionState) {	    	
    	rootTxState.setOperationalTransactionStateCache(key, transactionState);
    }
    
    /**
	 * @see com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState#setPhysicalDataSource(int,
	 *      com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource)
	 */
	public void setPhysicalDataSource(int lds, IRuntimePhysicalDataSource pds) {
		// lds indexes pdsList directly, so a value outside its bounds throws
		// ArrayIndexOutOfBoundsException.
		pdsList[lds] = pds;
		// For a hierarchical source, the prepared child for this lds is dropped and the whole root
		// cache is cleared, so later lookups do not reuse state prepared before the source
		// changed.
		if(pds instanceof IHierarchicalPhysicalDataSource) {
			/** For the rootTxState cache 
			 * delete previously cached pdh values and stored prepared child transaction state */
			preparedChilds.remove(Integer.valueOf(lds));
			rootTxState.operationalTransactionStateCache.clear();
		}
	}
    
	@Override
	protected TransactionState createChild(IRuntimeDataUniverse childDu, int arrayIndex, ISMValueFactory factory) {
		String childName = getChildName(childDu, arrayIndex);
		// The new child gets a name built from this state and the array index, and keeps the same
		// trace flags. It is given the root, not this state, so every level points straight at the
		// root.
		return new ChildTracingTransactionState(childName, childDu, 
				isTraceGets(), isTraceSets(), factory, rootTxState);
	}
	
	/**
	 * @return the root's custom default value; if the structure elements of facts are distinctive, can differ from global DataType.defaultValue
	 */
	@Override
	public CustomDefaultValue getCustomDefaultValue() {
		return rootTxState.getCustomDefaultValue();
	}
    
	/**
	 * @param customDefaultValue if the structure elements of facts are distinctive, can differ from global DataType.defaultValue
	 */
	@Override
	public void setCustomDefaultValue(CustomDefaultValue customDefaultValue) {
		rootTxState.setCustomDefaultValue(customDefaultValue);
	}
	
	@Override
	protected ISMValue getDefaultValue(int lds, int characteristic) {
		AbstractDataType dataType = getDataUniverse().getDataType(lds, characteristic);
		// Defaults come from the root's custom default value, so all levels under one root use the
		// same defaults.
		return dataType.getDefaultValue(rootTxState.getCustomDefaultValue());
	}
	
	/**
	 * @param monitoringDataStore the IMonitoringDataStore implementation in charge of storing monitoring data
	 */
	@Override
	public void setMonitoringDataStore(MonitoringDataStore monitoringDataStore) {
		// The store is set on the root, and addMonitoringData also sends data there, so one store
		// gathers data from every child.
		rootTxState.setMonitoringDataStore(monitoringDataStore);
	}
	
	/**
	 * Add an IRuntimeMonitoringData to be stored in the monitoring data store managed by the root TransactionState
	 * @throws IOException if the monitoring data cannot be stored
	 **/
	@Override
	public void addMonitoringData(IMonitoringData monitoringData) throws IOException {
		rootTxState.addMonitoringData(monitoringData);
	}
	
	//------------------------------------------------------------------
	// Root TransactionState stack methods not supported
	//-----------------------------------------------------------------
	
	@Override
	public void resetStackBase() {
		// Only the root holds a stack; every stack method on this class throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException("resetStackBase is not supported in child transaction state");
	}

	@Override
	public int getStackBase() {
		throw new UnsupportedOperationException("getStackBase is not supported in child transaction state");
	}

	@Override
	public boolean isStackValueNull(int offset, int index)
			throws ValueIOException {
		throw new UnsupportedOperationException("isStackValueNull is not supported in child transaction state");
	}

	@Override
	public ISMValue getStackValue(int offset, int index) throws ValueIOException {
		throw new UnsupportedOperationException("getStackValue is not supported in child transaction state");
	}

	@Override
	public void setStackBase(int base) {
		throw new UnsupportedOperationException("setStackBase is not supported in child transaction state");
	}

	@Override
	public void setStackValue(int offset, int index, ISMValue value) throws ValueIOException {
		throw new UnsupportedOperationException("setStackValue is not supported in child transaction state");
	}

	@Override
	public int stackPush(ISMValue value) {
		throw new UnsupportedOperationException("stackPush is not supported in child transaction state");
	}

	@Override
	public ISMValue stackPeek() {
		throw new UnsupportedOperationException("stackPeek is not supported in child transaction state");
	}
}
