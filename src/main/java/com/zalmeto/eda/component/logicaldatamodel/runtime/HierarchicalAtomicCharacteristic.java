/*
 * Wraps an atomic characteristic with an optional parent atomic group, so that value access runs
 * against the transaction state the parent chain resolves and the characteristic reports a
 * dot-joined flattened name. isNull, isValid, getValue and setValue all pass the caller's state
 * through getOperationalTransactionState first, then turn any ValueIOException into a
 * RuntimeDUException, or into false for isValid. Index queries are forwarded by casting the
 * wrapped characteristic to concrete indexed types. The flattened name is computed at construction
 * and computed again after deserialisation.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayElementCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeHierarchicalCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Recursive characteristic that wraps a runtime characteristic with a 
 * parent group context
 */
public class HierarchicalAtomicCharacteristic 
		implements IRuntimeAtomicCharacteristic, IRuntimeHierarchicalCharacteristic, IRuntimeArrayElementCharacteristic,
		IndexedCharacteristic {
	
	private static final long serialVersionUID = 1116764834184535922L;
	private IRuntimeAtomicGroupCharacteristic parent;
    private IRuntimeAtomicCharacteristic ch;
    //Flattened name of characteristic
    private String name;
		
	/**
	 * Constructor.
	 * @param parent
	 * @param ch
	 */
	public HierarchicalAtomicCharacteristic(IRuntimeAtomicGroupCharacteristic parent, IRuntimeAtomicCharacteristic ch) {
		this.parent = parent;
		this.ch = ch;
        // computeName reads both parent and ch, so it must run after they are assigned; for
        // example, a parent named "customer" and a child named "age" give "customer.age".
        name = computeName();
	}
	
	/**
	 * Only a wrapped array element has an array version, and it is rewrapped under the same
	 * parent; otherwise, or when the wrapped characteristic has none, null is returned.
	 */
	public IRuntimeArrayCharacteristic getArrayVersion() {
		if (isArrayElement()) {
			IRuntimeArrayCharacteristic arrch = ch.getArrayVersion();
			if (arrch != null) {
				return new HierarchicalArrayCharacteristic(parent, arrch);
			}
		}
		return null;
	}

	public IRuntimeAtomicCharacteristic getAtomicVersion() {
		return this;
	}
	/**
	 * @return the logical definition associated with this characteristic.
	 */
	public RuntimeCharacteristicLogicalDefinition getLogicalDefinition() {
		return ch.getLogicalDefinition();
	}
	/**
	 * @return true if this may have siblings of the same name.
	 */
	public boolean isArray() {
		return false;
	}
	
	/**
	 * @return the name of the characteristic.
	 */
	public String getName() {
		return name;
	}

    /**
     * @return computes the name of the characteristic.
     */
    private String computeName() {
        // A null wrapped characteristic gives a null name, and a root-level one keeps its own name
        // with no prefix.
        if (ch == null) {
            return null;
        }
        else if (parent == null) {
            return ch.getName();
        }
        else {
            return parent.getName() + "." + ch.getName();
        }
    }

    /**
     * A DS0050 failure is rethrown as DS0053 with this characteristic's flattened name put in
     * front of the original format strings; any other code is passed on unchanged.
     */
    public boolean isNull(ITransactionState state) throws RuntimeDUException {
		try {
			return ch.isNull(getOperationalTransactionState(state));
		} catch (ValueIOException e) {
			//Possible to get a nested exception with an error code of DS0050
			if ("DS0050".equals(e.getErrorCode())) {
				// For example, name "customer.age" and format strings [x] give the list
				// ["customer.age", x].
				List<String> duExceptionMessageList = new LinkedList<String>();
				duExceptionMessageList.add(name);
				duExceptionMessageList.addAll(e.getFormatStrings());
				throw new RuntimeDUException ("DS0053", duExceptionMessageList);
			} else {
				throw new RuntimeDUException(e.getErrorCode(), e.getFormatStrings());
			}			
		}
	}

	/**
	 * Any ValueIOException, including one raised while resolving the parent's state, is reported
	 * as not valid instead of being thrown.
	 */
	public boolean isValid(ITransactionState state) {
		try {
			return ch.isValid(getOperationalTransactionState(state));
		} catch (ValueIOException e) {
			return false;
		}
	}

	public ISMValue getValue(ITransactionState state) throws RuntimeDUException {
		try {
			return ch.getValue(getOperationalTransactionState(state));
		} catch (ValueIOException e) {
			throw new RuntimeDUException(e.getErrorCode(), e.getFormatStrings());
		}
	}

	public void setValue(ITransactionState state, ISMValue value)
			throws RuntimeDUException {
		try {
			ch.setValue(getOperationalTransactionState(state), value);
		} catch (ValueIOException e) {
			throw new RuntimeDUException(e.getErrorCode(), e.getFormatStrings());
		}
	}

	public DataType getDataType() {
		return ch.getDataType();
	}

	/**
	 * Requires the wrapped characteristic to implement IndexedCharacteristic, otherwise the cast
	 * throws ClassCastException.
	 */
	public int getCharacteristicIndex() {
		return ((IndexedCharacteristic)ch).getCharacteristicIndex();
	}
	/**
	 * The setter needs the concrete RuntimeAtomicCharacteristic, a narrower type than the getter's
	 * cast.
	 */
	public void setCharacteristicIndex(int idx) {
        ((RuntimeAtomicCharacteristic) ch).setCharacteristicIndex(idx);
	}
	
	public int getLDSIndex() {
		return ((IndexedCharacteristic)ch).getLDSIndex();
	}
	/**
	 * Returns 0 for a characteristic that is not an array element, otherwise the element's own
	 * index.
	 */
	public int getArrayElementIndex() {
		if (isArrayElement()) {
			return ((ArrayIndexRuntimeCharacteristic)ch).getIndex();
		} else {
			return 0;
		}
	}
    public boolean isArrayElement() {
    	return (ch instanceof ArrayIndexRuntimeCharacteristic);
    }


	public IRuntimeGroupCharacteristic getParent() {
		return parent;
	}
	/**
	 * Recurses up the parent chain until it reaches a characteristic with no parent, which uses
	 * the caller's state unchanged.
	 */
	public ITransactionState getOperationalTransactionState(ITransactionState state) throws ValueIOException {
		if (parent == null) {
			return state;
		} else {
			return parent.getOperationalTransactionState(state);
		}
	}

	public String toString() {
		return getName();
	}
	  
    /**
     * The default fields must be restored first because computeName reads parent and ch.
     */
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        ins.defaultReadObject();
        //The flattened name is not kept reliably, so recompute it
        name = computeName();
    }	
}
