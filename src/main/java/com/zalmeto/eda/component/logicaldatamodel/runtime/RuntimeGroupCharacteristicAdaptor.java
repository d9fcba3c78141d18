/*
 * Presents a group characteristic through IRuntimeCharacteristic so it can sit among ordinary
 * characteristics. Only structural queries pass through to the wrapped group: name, array flag and
 * array sizes. Calls for data type, atomic form, logical definition and element values throw
 * UnsupportedOperationException. Array access goes through an inner adaptor built on each
 * getArrayVersion call; it delegates to the group's array form and, for a group that has a parent,
 * asks the shared container for the runtime size.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

public class RuntimeGroupCharacteristicAdaptor implements IRuntimeCharacteristic {

	private static final long serialVersionUID = 6730811633325391644L;
	/**
	 * A single message is shared by every call that a group cannot answer, so callers see the same
	 * text whichever method they hit.
	 */
	private static final String NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC = "Not supported for a group characteristic.";
	private final IRuntimeGroupCharacteristic delegate;
	/**
	 * Only ArrayAdaptor consults the container, for the actual array size of a group that has a
	 * parent.
	 */
	private final RuntimeCharacteristicContainer charContainer;

	public RuntimeGroupCharacteristicAdaptor(
			IRuntimeGroupCharacteristic delegate, RuntimeCharacteristicContainer container) {
		this.delegate = delegate;
		this.charContainer = container;
	}

	@Override
	public DataType getDataType() {
		throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
	}

	@Override
	public boolean isArray() {
		return delegate.isArray();
	}

	@Override
	public IRuntimeArrayCharacteristic getArrayVersion() {
		// Each call builds a new wrapper, so repeated calls return distinct objects over the same
		// array group and identity comparison between them fails.
		return new ArrayAdaptor(delegate.getArrayVersion());
	}

	@Override
	public IRuntimeAtomicCharacteristic getAtomicVersion() {
		throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
	}

	@Override
	public RuntimeCharacteristicLogicalDefinition getLogicalDefinition() {
		throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
	}

	@Override
	public String getName() {
		return delegate.getName();
	}

	/**
	 * This is a non-static inner class so it can reach the outer charContainer. Its own delegate
	 * field shadows the outer one, so inside this class delegate means the array group.
	 */
	private class ArrayAdaptor implements IRuntimeArrayCharacteristic {

		private static final long serialVersionUID = 2979726910513680188L;
		private final IRuntimeArrayGroupCharacteristic delegate;

		public ArrayAdaptor(IRuntimeArrayGroupCharacteristic delegate) {
			this.delegate = delegate;
		}

		@Override
		public boolean isNull(final ITransactionState state, int index) throws RuntimeDUException {
			// A group has no single value of its own, so every per-element read and write below is
			// rejected.
			throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
		}

		@Override
		public boolean isValid(ITransactionState state, int index) {
			throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
		}

		@Override
		public ISMValue getValue(ITransactionState state, int index) throws RuntimeDUException {
			throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
		}

		@Override
		public ISMValue[] getValues(ITransactionState state, int startIndex, int endIndex) throws RuntimeDUException {
			throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
		}

		@Override
		public void setValue(ITransactionState state, int index, ISMValue value) throws RuntimeDUException {
			throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
		}

		@Override
		public void setValues(ITransactionState state, int startIndex, int endIndex, ISMValue[] values) throws RuntimeDUException {
			throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
		}

		@Override
		public void setValues(ITransactionState state, int startIndex, int endIndex, ISMValue value) throws RuntimeDUException {
			throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
		}

		@Override
		public int getArraySize() {
			return delegate.getArraySize();
		}

		@Override
		public int getActualArraySize(ITransactionState state) {
			// A top-level group, one with no parent, reports its own actual size; a nested group
			// defers to the container given to the outer adaptor.
			if (delegate.getParent() == null) {
				return delegate.getActualArraySize(state);
			}
			return charContainer.getActualArraySize(state);
		}

		@Override
		public boolean isDynamic() {
			// Only an array size of exactly -1 counts as dynamic here.
			return delegate.getArraySize() == -1;
		}

		@Override
		public void setActualArraySize(ITransactionState state, int newArraySize) throws RuntimeDUException {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		@Override
		public DataType getDataType() {
			throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
		}

		@Override
		public boolean isArray() {
			return true;
		}

		@Override
		public IRuntimeArrayCharacteristic getArrayVersion() {
			// The adaptor is already the array form, so it returns itself instead of wrapping
			// again.
			return this;
		}

		@Override
		public IRuntimeAtomicCharacteristic getAtomicVersion() {
			throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
		}

		@Override
		public RuntimeCharacteristicLogicalDefinition getLogicalDefinition() {
			throw new UnsupportedOperationException(NOT_SUPPORTED_FOR_A_GROUP_CHARACTERISTIC);
		}

		@Override
		public String getName() {
			return delegate.getName();
		}
	}
}
