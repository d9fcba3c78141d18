/*
 * Wraps an existing runtime characteristic so it can be addressed under a qualified full name
 * inside a RuntimeCharacteristicContainer. The value operations do not call the wrapped
 * characteristic with the caller's state. Each one asks the container for an execution context
 * pair for that state, then calls the atomic view of the pair's characteristic with the pair's own
 * transaction state. Data type and logical definition come from the wrapped characteristic, and
 * the name is the full name given at construction. LDS and characteristic indexes are copied once,
 * at construction, when the wrapped object is indexed.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeHierarchicalCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.Serializable;

public abstract class AbstractHierarchicalRuntimeCharacteristic implements IndexedCharacteristic, IRuntimeHierarchicalCharacteristic, Serializable {

	private static final long serialVersionUID = 8994662408994031600L;
	protected final RuntimeCharacteristicContainer runtimeCharContainer;
	protected final String fullName;
    protected final IRuntimeCharacteristic ch;
    protected final int ldsIndex;
	protected final int characteristicIndex;

    protected AbstractHierarchicalRuntimeCharacteristic(IRuntimeCharacteristic ch, RuntimeCharacteristicContainer runtimeCharContainer, String fullName) {
		this.runtimeCharContainer=runtimeCharContainer;
		this.fullName=fullName;
        this.ch = ch;
        // A wrapped characteristic that is not an IndexedCharacteristic reports zero for both
        // indexes. That result cannot be told apart from LDS 0 and index 0 of a real indexed
        // characteristic.
        if(ch instanceof IndexedCharacteristic){
        	ldsIndex = ((IndexedCharacteristic)ch).getLDSIndex();
			characteristicIndex = ((IndexedCharacteristic)ch).getCharacteristicIndex();
        }else{
        	ldsIndex = 0;
			characteristicIndex = 0;
        }
	}


	public boolean isNull(ITransactionState state) throws RuntimeDUException {
		// The container decides which runtime characteristic and transaction state apply to the
		// incoming state. Both are taken from the pair, so the caller's state is not passed on
		// directly.
		RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
		return ctxt.getRuntimeChar().getAtomicVersion().isNull(ctxt.getTxState());
	}

	 /**
     * Determines if this characteristic has a valid value or not. An invalid value
     * indicates that the characteristic has a null value or that a type error has
     * occured while retrieving the value of a valid data type which has also been
     * fetched.
     *
     * @param state Transaction state.
     *
     * @return true if characteristic has a valid value.
     */
    public boolean isValid(ITransactionState  state) {
    	boolean ret = false;
    	// A RuntimeDUException from resolving the context or from reading validity is reported as
    	// an invalid value rather than thrown, so callers always get a plain boolean.
    	try {
			RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
			ret = ctxt.getRuntimeChar().getAtomicVersion().isValid(ctxt.getTxState());
		} catch (RuntimeDUException e) {
			ret = false;
		}

    	return ret;
    }


	public ISMValue getValue(ITransactionState state) throws RuntimeDUException {
		RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
		return ctxt.getRuntimeChar().getAtomicVersion().getValue(ctxt.getTxState());
	}

    public void setValue(ITransactionState state, ISMValue value) throws RuntimeDUException{
	    RuntimeCharacteristicContainer.ContextPair ctxt = runtimeCharContainer.getExecutionContextPair(state);
		ctxt.getRuntimeChar().getAtomicVersion().setValue(ctxt.getTxState(),value);
	}
    
	public DataType getDataType(){
		return ch.getDataType();
	}
    
    public RuntimeCharacteristicLogicalDefinition getLogicalDefinition() {
        return ch.getLogicalDefinition();
    }
    
    public String getName(){
		return fullName;
	}

	public IRuntimeCharacteristic getOriginal(){
		return ch;
	}


	public int getLDSIndex() {
		return ldsIndex;
	}

	public int getCharacteristicIndex() {
		return characteristicIndex;
	}
	

	public IRuntimeGroupCharacteristic getParent() {
		throw new UnsupportedOperationException("getParent() Not supported yet.");
	}

	/**
	 * When the container cannot resolve a child state, the error is logged and null is returned,
	 * not the incoming state. Callers must handle a null result.
	 */
	public ITransactionState getOperationalTransactionState(
			ITransactionState its) throws ValueIOException {
		ITransactionState ret = its;
		try {
			ret = runtimeCharContainer.getChildState(its);
		} catch (RuntimeDUException ex) {
			AExceptionManager.instance().logError(ex);
			ret = null;
		}
		return ret;
	}

	public String toString() {
		return getName();
	}
}
