/*
 * Presents a logical data source, identified by an integer id, as a read-only atomic
 * characteristic. Its value is a view of the current transaction state scoped to that id. getValue
 * wraps the state in a HierarchicalFixedLDSIdTransactionStateWrapper and then in a
 * ChildTransactionStateWrapper. isNull always reports false, while validity checks and writes
 * throw UnsupportedOperationException.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.ChildTransactionStateWrapper;
import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.component.logicaldatamodel.runtime.AbstractAtomicCharacteristic;
import com.zalmeto.eda.component.script.runtime.helper.HierarchicalFixedLDSIdTransactionStateWrapper;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

public class RuntimeLogicalDataSource extends AbstractAtomicCharacteristic {

	private static final long serialVersionUID = 20170123171800L;

	private static final String UNSUPPORTED_OP = "RuntimeLogicalDataSource: operation not supported";
	
	/**
	 * This id is fixed at construction, and each state view that getValue returns is bound to it.
	 */
	private final int ldsId;
	
	public RuntimeLogicalDataSource(final String name, final int ldsId) 
	{
		super(name, null);
		this.ldsId = ldsId;
	}

	@Override
	public boolean isNull(ITransactionState state) throws RuntimeDUException {
		// This always returns false, because getValue builds a wrapper on every call rather than
		// reading a stored value.
		return false;
	}

	@Override
	public boolean isValid(ITransactionState state) {
		throw new UnsupportedOperationException(UNSUPPORTED_OP);
	}

	@Override
	public ISMValue getValue(ITransactionState state) throws RuntimeDUException {
		// The cast requires the state to be a HierarchicalTransactionState, and any other
		// implementation fails with ClassCastException. A new pair of wrappers is built on every
		// call.
		return new ChildTransactionStateWrapper(new HierarchicalFixedLDSIdTransactionStateWrapper((HierarchicalTransactionState)state, ldsId)); 
	}

	@Override
	public void setValue(ITransactionState state, ISMValue value)
			throws RuntimeDUException {
		throw new UnsupportedOperationException(UNSUPPORTED_OP);
	}

	@Override
	public DataType getDataType() {
		// The type is ANY because the value returned is a wrapped transaction state and not a
		// scalar.
		return DataType.ANY;
	}
 
}
