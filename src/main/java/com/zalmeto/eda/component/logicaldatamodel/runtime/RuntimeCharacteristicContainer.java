/*
 * Describes a path to data inside a complex object: a group characteristic, then a list of
 * subgroups, each with an optional index. getChildState steps a HierarchicalTransactionState into
 * the group, then into every subgroup except the last, using index 1 wherever the index is null.
 * The last subgroup is then resolved inside that state, either as the target characteristic for
 * getExecutionContextPair or as the source of getActualArraySize. Subclasses can override
 * getGroupIndex and getSubGroupIndices to supply indices in place of the defaults.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeSubgroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * RuntimeCharacteristicContainer provides the way to navigate inside a complex object
 *  through a group characteristic and its subgroup characteristics
 */
public class RuntimeCharacteristicContainer implements Serializable {

    private static final String DU0031 = "DU0031";
    private static final String UNKNOWN = "<unknown>";
    private static final long serialVersionUID = 1L;
    
    /**
     * Helper class when using an execution context composed of 1 Runtime Characteristic-1 Transaction State.
     * The method {@link #getExecutionContextPair} returns an instance of the helper class where the first element is an
     *  {@link com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic} and the second is a {@link ITransactionState}
     */
    public static class ContextPair {
    	private final IRuntimeCharacteristic runtimeChar;
    	private final ITransactionState txState;

    	public ContextPair( IRuntimeCharacteristic charac, ITransactionState state ) {
    		runtimeChar = charac;
    		txState = state;
    	}

    	public IRuntimeCharacteristic getRuntimeChar() {
    		return runtimeChar;
    	}
    	
    	public ITransactionState getTxState() {
    		return txState;
    	}
    }

    /**
     * groupCharacteristic and subgroupCharacteristics are set once at creation and declared as final.
     */
    private final IRuntimeGroupCharacteristic groupCharacteristic;

    /**
     * A null group index selects element 1 in getChildState.
     */
    private final Integer	  defaultGroupIndex;
    private final List<IRuntimeSubgroupCharacteristic> subgroupCharacteristics;
	/**
	 * Matches subgroupCharacteristics by position. Entries may be null, meaning unindexed or index
	 * 1.
	 */
	private final List<Integer> defaultSubgroupIndices;

	/**
	 * Constructor
	 * All the elements of this container are set at the creation
	 */
	public RuntimeCharacteristicContainer(IRuntimeGroupCharacteristic groupCharacteristic, 
    		                          Integer      groupIndex,
    		                          List<IRuntimeSubgroupCharacteristic> subgroupCharacteristics,
    		                          List<Integer> subgroupIndices) {
    	this.groupCharacteristic = groupCharacteristic;
    	this.defaultGroupIndex = groupIndex;
    	this.subgroupCharacteristics = subgroupCharacteristics;
		this.defaultSubgroupIndices = subgroupIndices;
    }
	
	public boolean isArray()	{
		boolean isArray = false;
		final int numSubGroups = subgroupCharacteristics.size();
		// The last subgroup decides whether the path ends in an array. With no subgroups, the
		// group itself decides.
		if( numSubGroups > 0)
			isArray = subgroupCharacteristics.get( numSubGroups - 1 ).isArray();
		else
			isArray = groupCharacteristic.isArray();
		return isArray;
	}

	public int getActualArraySize( ITransactionState txState ) {
		
		// Stays -1 if either caught exception is raised before a size is assigned.
		int arraySize = -1;
		
		try {
			HierarchicalTransactionState state = (HierarchicalTransactionState) getChildState( txState );

			IRuntimeCharacteristic targetChar = null;
			final int lastSubGroup = subgroupCharacteristics.size() - 1;
		
			int id = groupCharacteristic.getGroupId();
			int ldsIndex = groupCharacteristic.getLdsId();
			// With subgroups, the last one is looked up at lds 0 in the child state. With none,
			// targetChar stays null and the group's own size is read from the child state.
			if( lastSubGroup >= 0) {
				IRuntimeSubgroupCharacteristic subGroupChar = subgroupCharacteristics.get( lastSubGroup );
				ldsIndex = 0;
				id = subGroupChar.getSubgroupId();
				targetChar = state.getCharacteristic( ldsIndex, id );
			}

			if( targetChar != null ) {
			    arraySize = targetChar.getArrayVersion().getArraySize();
			    // A defined size of -1 means dynamic, so the actual size comes from the state.
			    if( arraySize == -1) {
			    	arraySize = state.getArraySize( ldsIndex, id );
			    }
			} else {
				arraySize = state.getGroupArraySize( ldsIndex, id );
			}

		} catch ( RuntimeDUException ex ) {
			AExceptionManager.instance().logError( ex );
		}
		  catch ( ValueIOException ex ) {
				AExceptionManager.instance().logError( ex );
			}
			return arraySize;
	}
	

    public ITransactionState getChildState( ITransactionState txState ) throws RuntimeDUException {
    	// The cast requires a hierarchical state; any other state type throws ClassCastException.
    	HierarchicalTransactionState hState = (HierarchicalTransactionState) txState;
    	try {
    		int index = 1;
        	Integer groupIndex = getGroupIndex();
        	if ( null == groupIndex ) {
    			hState = hState.getChild( groupCharacteristic.getLdsId(), groupCharacteristic.getGroupId(), 1 );
    		} else {
    			hState = hState.getChild( groupCharacteristic.getLdsId(), groupCharacteristic.getGroupId(), groupIndex );
    		}    		

    		final int lastSubGroup = subgroupCharacteristics.size() - 1;
    		List<Integer> subgroupIndices = getSubGroupIndices();
        	// The loop stops before the last subgroup. For three subgroups with indices [2, null,
        	// 5], it steps into subgroup 0 at 2 and subgroup 1 at 1, and leaves subgroup 2 for the
        	// caller.
        	for( int i=0; i < lastSubGroup; i++ ) {
    			IRuntimeSubgroupCharacteristic subGroupChar=subgroupCharacteristics.get(i);
    			Integer indexObj = subgroupIndices.get(i);
				if( indexObj != null ) {
    				index = indexObj;
    			} else {
    				index = 1;
    			}
				hState = hState.getChild( 0, subGroupChar.getSubgroupId(), index );
    		}
    	} catch ( ValueIOException valEx ) {
			AExceptionManager.instance().logError( valEx );
			// No single characteristic name fits a failed path walk, so the placeholder name is
			// reported.
			throw new RuntimeDUException( DU0031, Arrays.asList( UNKNOWN ) );
		}
    	return hState;
    }

    protected List<Integer> getSubGroupIndices() {
        return defaultSubgroupIndices;
    }

    protected Integer getGroupIndex() {
        return defaultGroupIndex;
    }

    public ContextPair getExecutionContextPair( ITransactionState txState ) throws RuntimeDUException {
    	HierarchicalTransactionState hState = (HierarchicalTransactionState) getChildState( txState );
   
    	final int lastSubGroup = subgroupCharacteristics.size() - 1;
    	// Requires at least one subgroup; an empty list makes get(-1) throw
    	// IndexOutOfBoundsException.
    	IRuntimeSubgroupCharacteristic subGroupChar=subgroupCharacteristics.get(lastSubGroup);
    	IRuntimeCharacteristic targetCharacteristic = hState.getCharacteristic(0, subGroupChar.getSubgroupId());
    	return new ContextPair( targetCharacteristic, hState );
    }
    
    public boolean isValidIndexing() {
    	boolean isValid = true;

    	IRuntimeArrayGroupCharacteristic groupArray = groupCharacteristic.getArrayVersion();
    	// Arrays of defined size 0 act as a single unindexed element, so they must not be given an
    	// index. Groups whose array version is null skip this check.
    	if ( groupArray != null && groupArray.getArraySize() == 0 ) {
    		isValid &= getGroupIndex() == null;
    	}

    	List<Integer> subGrpIndices = getSubGroupIndices();
    	// Checking stops at the first failure. Each subgroup needs a matching entry in the index
    	// list.
    	for ( int i = 0; i < subgroupCharacteristics.size() && isValid; ++i ) {
    		if ( subgroupCharacteristics.get(i).getArraySize() == 0 ) {
    			isValid &= subGrpIndices.get(i) == null;
    		}
    	}

    	return isValid;
    }
}
