/*
 * Places an array characteristic under an optional parent group, giving it a dotted name and
 * routing its value operations through the parent. Each read, write and resize call first gets the
 * operational transaction state from the parent, or uses the caller's state when there is no
 * parent, and then delegates to the wrapped array with that state. A ValueIOException from
 * resolving the state is rethrown as a RuntimeDUException with the same error code and format
 * strings. The exceptions are isValid and getActualArraySize, which fall back to a default value
 * instead. Data type, size, dynamic flag, logical definition and indexes come directly from the
 * wrapped array.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeHierarchicalCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;

public class HierarchicalArrayCharacteristic implements IRuntimeArrayCharacteristic, IRuntimeHierarchicalCharacteristic, IndexedCharacteristic {
	private static final long serialVersionUID = -7994523679456470063L;

	private IRuntimeAtomicGroupCharacteristic parent;
	private IRuntimeArrayCharacteristic ch;
	private String name;


	public HierarchicalArrayCharacteristic(IRuntimeAtomicGroupCharacteristic parent, IRuntimeArrayCharacteristic ch) {
		this.parent = parent;
		this.ch = ch;
		// The name is computed once and cached in the field that getName returns.
		this.name = computeName();
	}


	/**
	 * The copy shares the same parent and wrapped array objects, and reuses the cached name
	 * instead of recomputing it.
	 */
	public HierarchicalArrayCharacteristic(HierarchicalArrayCharacteristic other) {
		this.parent = other.parent;
		this.ch = other.ch;
		this.name = other.name;
	}



	public IRuntimeArrayCharacteristic getArrayVersion() {
		return this;
	}

	public IRuntimeAtomicCharacteristic getAtomicVersion() {
		throw new java.lang.UnsupportedOperationException("Not an atomic characteristic");
	}

	public RuntimeCharacteristicLogicalDefinition getLogicalDefinition() {
		return ch.getLogicalDefinition();
	}

	public boolean isArray() {
		return true;
	}

	public String getName() {
		return name;
	}

    /**
     * With a parent named "order" and an array named "items" the result is "order.items". Without
     * a parent it is just "items", and a null array gives a null name.
     */
    private String computeName() {
    	if (ch == null) {
    		return null;
    	} else if (parent == null) {
    		return ch.getName();
    	} else {
    		return parent.getName() + "." + ch.getName();
    	}
	}

	/**
	 * A failure to resolve the state is turned into a RuntimeDUException, so callers deal with a
	 * single exception type.
	 */
	public boolean isNull(ITransactionState state, int index) throws RuntimeDUException {
		try {
			return ch.isNull(getOperationalTransactionState(state), index);
		} catch (ValueIOException e) {
			throw new RuntimeDUException(e.getErrorCode(), e.getFormatStrings());
		}
	}

	/**
	 * Determines if this characteristic at a specific index has a valid value or not. An invalid value
	 * indicates that the characteristic has a null value or that a type error has
	 * occured while retrieving the value of a valid data type which has also been
	 * fetched.
	 *
	 * @param state Transaction state.
	 *
	 * @return true if index characteristic has a valid value.
	 */
	public boolean isValid(ITransactionState state, int index) {
		try {
			return ch.isValid(getOperationalTransactionState(state), index);
		} catch (ValueIOException e) {
			// A state that cannot be resolved counts as not valid instead of raising an error.
			return false;
		}
	}

	public ISMValue getValue(ITransactionState state, int index) throws RuntimeDUException {
		try {
			return ch.getValue(getOperationalTransactionState(state), index);
		} catch (ValueIOException e) {
			throw new RuntimeDUException(e.getErrorCode(), e.getFormatStrings());
		}
	}

	public ISMValue[] getValues(ITransactionState state, int startIndex, int endIndex) throws RuntimeDUException {
		try {
			return ch.getValues(getOperationalTransactionState(state), startIndex, endIndex);
		} catch (ValueIOException e) {
			throw new RuntimeDUException(e.getErrorCode(), e.getFormatStrings());
		}
	}

	public void setValue(ITransactionState state, int index, ISMValue value) throws RuntimeDUException {
		try {
			ch.setValue(getOperationalTransactionState(state), index, value);
		} catch (ValueIOException e) {
			throw new RuntimeDUException(e.getErrorCode(), e.getFormatStrings());
		}
	}

	public void setValues(ITransactionState state, int startIndex, int endIndex, ISMValue[] values) throws RuntimeDUException {
		try {
			ch.setValues(getOperationalTransactionState(state), startIndex, endIndex, values);
		} catch (ValueIOException e) {
			throw new RuntimeDUException(e.getErrorCode(), e.getFormatStrings());
		}
	}

	public void setValues(ITransactionState state, int startIndex, int endIndex, ISMValue value) throws RuntimeDUException {
		try {
			ch.setValues(getOperationalTransactionState(state), startIndex, endIndex, value);
		} catch (ValueIOException e) {
			throw new RuntimeDUException(e.getErrorCode(), e.getFormatStrings());
		}
	}

	public DataType getDataType() {
		return ch.getDataType();
	}

	public int getArraySize() {
		return ch.getArraySize();
	}

	public int getActualArraySize(ITransactionState state) {
		try {
			return ch.getActualArraySize(getOperationalTransactionState(state));
		} catch (ValueIOException e) {
			// When the state cannot be resolved, the declared array size is returned in place of
			// the actual size.
			return getArraySize();
		}
	}

	public void setActualArraySize(ITransactionState state, int newArraySize) throws RuntimeDUException {
		try {
			ch.setActualArraySize(getOperationalTransactionState(state), newArraySize);
		} catch (ValueIOException e) {
			throw new RuntimeDUException(e.getErrorCode(), e.getFormatStrings());
		}
	}

	public boolean isDynamic() {
		return ch.isDynamic();
	}

	public int getCharacteristicIndex() {
		return ((IndexedCharacteristic)ch).getCharacteristicIndex();
	}

	/**
	 * Setting the index requires the wrapped array to be a RuntimeArrayCharacteristic, while the
	 * getters only need an IndexedCharacteristic. Any other wrapped type throws ClassCastException
	 * here.
	 */
	public void setCharacteristicIndex(int idx) {
		((RuntimeArrayCharacteristic)ch).setCharacteristicIndex(idx);
	}

	public int getLDSIndex() {
		return ((IndexedCharacteristic)ch).getLDSIndex();
	}

	public IRuntimeGroupCharacteristic getParent() {
		return parent;
	}

	/**
	 * Delegates to the parent, which decides the state used for the group. With no parent, the
	 * caller's state is used unchanged.
	 */
	public ITransactionState getOperationalTransactionState(ITransactionState state) throws ValueIOException {
		if (parent == null) {
			return state;
		}
		return parent.getOperationalTransactionState(state);
	}


	public String toString() {
		return getName() + "[]";
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.defaultReadObject();
		// Recomputing the name from the restored parent and array keeps it consistent with them
		// after deserialization, whatever name string was serialized.
		this.name = computeName(); // replaces serialized name string
	}
}
