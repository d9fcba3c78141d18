/*
 * Wraps an existing TransactionState so that monitoring data added through the wrapper goes to a
 * separate TreeMonitoringDataStore. The overridden reads, writes, stack calls, cache, child and
 * group handling, custom defaults and execution are forwarded to the wrapped state. Its cache,
 * children, prepared groups and operational cache are therefore the ones these calls use. The
 * wrapper also shares the wrapped state's pdsList array. Among the overrides, only
 * addMonitoringData does not reach the wrapped state.
 */
package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.common.runtime.datainterface.MonitoringDataStore;
import com.zalmeto.eda.common.runtime.datainterface.TreeMonitoringDataStore;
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

public class TreeMonitoringTransactionStateWrapper extends TransactionState
{
    /**
     * Receives every overridden call except addMonitoringData.
     */
    private final TransactionState original;
    /**
     * Destination for monitoring data added through this wrapper, in place of the wrapped state's
     * own store.
     */
    private final TreeMonitoringDataStore childMonitoringDataStore;

    /**
     * Create new transaction state wrapper based on the given transaction state.
     * 
     * @param original
     *        transaction state in which this will be wrapped
     * @param childMonitoringDataStore
     *        behaves as the data store while adding events to transaction
     */
    public TreeMonitoringTransactionStateWrapper(TransactionState original,
            TreeMonitoringDataStore childMonitoringDataStore)
    {
        // The parent constructor builds this object's own structures from the wrapped state's
        // universe and factory. The overridden methods below work on the wrapped state's
        // structures instead.
        super(original.getDataUniverse(), original.getValueFactory());
        this.original = original;
        this.childMonitoringDataStore = childMonitoringDataStore;
        // The same array object is shared, so sources set later on the wrapped state are seen
        // through this field too.
        this.pdsList = original.pdsList;
    }

    @Override
    public void addMonitoringData(IMonitoringData runtimeMonitoringData) throws IOException
    {
        // Calls addMonitoringData on the tree store, not writeMonitoringData as the base class
        // does with its MonitoringDataStore.
        childMonitoringDataStore.addMonitoringData(runtimeMonitoringData);
    }

    @Override
    public IRuntimeCharacteristic getCharacteristic(int ldsId, int characteristicId)
    {
        return original.getCharacteristic(ldsId, characteristicId);
    }

    @Override
    public HierarchicalTransactionState getChild(int ldsId, int groupId, int index) throws ValueIOException
    {
        // Children are prepared and kept in the wrapped state, so this returns the same object the
        // wrapped state would return.
        return original.getChild(ldsId, groupId, index);
    }

    @Override
    public int getGroupArraySize(int ldsId, int groupId) throws ValueIOException
    {
        return original.getGroupArraySize(ldsId, groupId);
    }

    @Override
    public int getGroupCount(int ldsId)
    {
        return original.getGroupCount(ldsId);
    }

    @Override
    public String getGroupName(int ldsId, int groupId) throws ValueIOException
    {
        return original.getGroupName(ldsId, groupId);
    }

    @Override
    public int getLDSCount()
    {
        return original.getLDSCount();
    }

    @Override
    public void setArraySize(int ldsId, int characteristicId, int newArraySize)
    {
        // Array resizing acts on the wrapped state's source, which is also the one in the shared
        // pdsList.
        original.setArraySize(ldsId, characteristicId, newArraySize);
    }

    @Override
    public void setGroupArraySize(int ldsId, int groupId, int newArraySize)
    {
        // Children for the resized group are rebuilt inside the wrapped state, which is where the
        // forwarded getChild reads them.
        original.setGroupArraySize(ldsId, groupId, newArraySize);
    }

    @Override
    public void useCacheing(boolean use)
    {
        original.useCacheing(use);
    }

    @Override
    public int stackPush(ISMValue value)
    {
        // stackPush and stackPeek both act on the wrapped state's stack.
        return original.stackPush(value);
    }

    @Override
    public ISMValue stackPeek()
    {
        return original.stackPeek();
    }

    @Override
    public void setcurrentThread(Thread thread)
    {
        original.setcurrentThread(thread);
    }

    @Override
    public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue value)
        throws ValueIOException
    {
        original.setValues(lds, characteristic, startIndex, endIndex, value);
    }

    @Override
    public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue[] values)
        throws ValueIOException
    {
        original.setValues(lds, characteristic, startIndex, endIndex, values);
    }

    @Override
    public void setValue(int lds, int characteristic, int index, ISMValue value)
        throws ValueIOException
    {
        original.setValue(lds, characteristic, index, value);
    }

    @Override
    public void setStackValue(int offset, int index, ISMValue value) throws ValueIOException
    {
        original.setStackValue(offset, index, value);
    }

    @Override
    public void setStackBase(int base)
    {
        original.setStackBase(base);
    }

    @Override
    public void setPhysicalDataSource(int index, IRuntimePhysicalDataSource pds)
    {
        original.setPhysicalDataSource(index, pds);
    }

    @Override
    public void setCache()
    {
        // Rebuilds only the wrapped state's cache, which is the one the forwarded getValue and
        // setValue use.
        original.setCache();
    }

    @Override
    public void resetStackBase()
    {
        original.resetStackBase();
    }

    @Override
    public boolean isValid(int lds, int characteristic, int index)
    {
        return original.isValid(lds, characteristic, index);
    }

    @Override
    public boolean isStackValueNull(int offset, int index) throws ValueIOException
    {
        return original.isStackValueNull(offset, index);
    }

    @Override
    public boolean isOperational()
    {
        return original.isOperational();
    }

    @Override
    public boolean isNull(int lds, int characteristic, int index) throws ValueIOException
    {
        return original.isNull(lds, characteristic, index);
    }

    @Override
    public boolean isLogicalDataSourceSet(int index)
    {
        return original.isLogicalDataSourceSet(index);
    }

    @Override
    public ISMValue[] getValues(int lds, int characteristic, int startIndex, int endIndex) throws ValueIOException
    {
        return original.getValues(lds, characteristic, startIndex, endIndex);
    }
    
    @Override
    public ISMValueFactory getValueFactory() {
    	// Returns the wrapped state's factory, the same one passed to the parent constructor at
    	// creation.
    	return original.getValueFactory();
    }

    @Override
    public ISMValue getValue(int lds, int characteristic, int index) throws ValueIOException
    {
        // Reads follow the wrapped state's caching and custom default settings.
        return original.getValue(lds, characteristic, index);
    }

    @Override
    public ISMValue getStackValue(int offset, int index) throws ValueIOException
    {
        return original.getStackValue(offset, index);
    }

    @Override
    public int getStackBase()
    {
        return original.getStackBase();
    }

    @Override
    public IRuntimeDataUniverse getDataUniverse()
    {
        return original.getDataUniverse();
    }

    @Override
    public Thread getCurrentThread()
    {
        return original.getCurrentThread();
    }

    @Override
    public int getArraySize(int lds, int characteristic)
    {
        return original.getArraySize(lds, characteristic);
    }

    @Override
    public IRuntimeCharacteristic findCharacteristic(String name)
    {
        return original.findCharacteristic(name);
    }

    @Override
    public void execute(IProcess process, boolean trace) throws ExecutionException
    {
        // The process runs against the wrapped state, with the same trace flag.
        original.execute(process, trace);
    }

    @Override
    public Collection getAllCharacteristics()
    {
        return original.getAllCharacteristics();
    }

    @Override
    public CustomDefaultValue getCustomDefaultValue()
    {
        return original.getCustomDefaultValue();
    }

    @Override
    public void setCustomDefaultValue(CustomDefaultValue customDefaultValue)
    {
        original.setCustomDefaultValue(customDefaultValue);
    }
    
    @Override
	protected TransactionState createChild(IRuntimeDataUniverse childDu, int arrayIndex, ISMValueFactory factory) {
    	// With the base implementation, a child created this way gets the wrapped state, not this
    	// wrapper, as its parent.
    	return original.createChild(childDu, arrayIndex, factory);
	}
    
    @Override
	public void setOperationalTransactionStateCache(Integer key, TransactionState transactionState)
    {
    	// The operational cache lives in the wrapped state, so entries stored through either
    	// object are shared.
    	original.setOperationalTransactionStateCache(key, transactionState);
    }
        
    @Override
	public TransactionState getOperationalTransactionStateCache(Integer key)
	{
		return original.getOperationalTransactionStateCache(key);
	}
    
    @Override
	protected ISMValue getDefaultValue(int lds, int characteristic)
	{        
		// Defaults use the wrapped state's custom default value, which setCustomDefaultValue above
		// also sets on the wrapped state.
		return original.getDefaultValue(lds, characteristic);
	}
    
    @Override
	protected void prepareChildrenForTargetGroupId(int ldsId, int targetGroupId, IHierarchicalPhysicalDataSource hpds,
            IHierarchicalDataUniverse childDataUniverse)
    {
    	// New children go into the wrapped state's children array, where the forwarded getChild
    	// finds them.
    	original.prepareChildrenForTargetGroupId(ldsId, targetGroupId, hpds,
                childDataUniverse);
    }

	/**
     * Sets the Monitoring Data Store.
     */
    @Override
    public void setMonitoringDataStore(MonitoringDataStore monitoringDataStore)
    {
    	// The store is set on the wrapped state only; this wrapper's addMonitoringData keeps
    	// writing to childMonitoringDataStore.
    	original.setMonitoringDataStore(monitoringDataStore);
    }
}
