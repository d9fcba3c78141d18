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
public class ChildTransactionState extends TransactionState {
	/**	The rootTxState */
	protected TransactionState rootTxState;
	
	/**
	 * Constructor
	 * 
	 * @param childDu
	 *           child Basic Data Universe to use during execution
	 * @param factory
	 *           the ISMValueFactory that may be used to create ISMValue instances
	 * @param rootTxState
	 *           The TransactionState root reference 
	 */
	public ChildTransactionState(IRuntimeDataUniverse childDu, 
			ISMValueFactory factory, TransactionState rootTxState) {
		// Non-tracing state for a child data universe. The operational cache, custom defaults and
		// monitoring are all delegated to the root state.
		super(childDu, factory, false);
		this.rootTxState = rootTxState;
	}	
	
	/**
	 * @see com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState#getOperationalTransactionStateCache(Integer)
	 */
	 public TransactionState getOperationalTransactionStateCache(Integer key) {	    	
		 // Reads and writes go to the root, so sibling children see each other's cached entries.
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
		// An lds outside the bounds of pdsList throws ArrayIndexOutOfBoundsException.
		pdsList[lds] = pds;
		// Setting a hierarchical source drops this lds's prepared child and clears the entire root
		// cache, not just the entries tied to this child.
		if(pds instanceof IHierarchicalPhysicalDataSource) {
			/** For the rootTxState cache of 
			 * operational transaction state that has this child transaction state, 
			 * delete previously cached pdh values and stored prepared child transaction state */
			preparedChilds.remove(Integer.valueOf(lds));
			rootTxState.operationalTransactionStateCache.clear();
		}
	}
	    
	@Override
	protected TransactionState createChild(IRuntimeDataUniverse childDu, int arrayIndex, ISMValueFactory factory) {
		// Grandchildren get the root, not this state, so delegation always reaches the root in one
		// step.
		return new ChildTransactionState(childDu, factory, rootTxState);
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
		// The data type is looked up in this child's universe, but the custom default value comes
		// from the root.
		return dataType.getDefaultValue(rootTxState.getCustomDefaultValue());
	}
	
	/**
	 * @param monitoringDataStore the IMonitoringDataStore implementation in charge of storing monitoring data
	 */
	@Override
	public void setMonitoringDataStore(MonitoringDataStore monitoringDataStore) {
		// This child holds no store of its own; data added through addMonitoringData also goes to
		// the root.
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
		// Stack access exists only on the root state, so all stack methods here throw
		// UnsupportedOperationException.
		throw new UnsupportedOperationException("resetStackBase is not supported in child transaction state");
	}

	@Override
	public int getStackBase() {
		throw new UnsupportedOperationException("getStackBase is not supported in child transaction state");
	}

	@Override
	public void setStackBase(int base) {
		throw new UnsupportedOperationException("setStackBase is not supported in child transaction state");
	}

	@Override
	public ISMValue getStackValue(int offset, int index) throws ValueIOException {
		throw new UnsupportedOperationException("getStackValue is not supported in child transaction state");
	}

	@Override
	public void setStackValue(int offset, int index, ISMValue value) throws ValueIOException {
		throw new UnsupportedOperationException("setStackValue is not supported in child transaction state");
	}
		
	@Override
	public boolean isStackValueNull(int offset, int index)
			throws ValueIOException {
		throw new UnsupportedOperationException("isStackValueNull is not supported in child transaction state");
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
