package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeCharacteristicLogicalDefinition;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueArray;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

/**
 * A wrapper for an expression that returns an array.
 * <p>
 * The expression is passed as a parameter to the constructor and upon
 * execution via
 * {@link #value(ITransactionState)}
 * will be executed with the passed in transaction state and the result is
 * expected to be of type ISMValueArray. If this is not the case an exception
 * will be thrown.
 */
public class ExpressionRuntimeArrayCharacteristic implements IRuntimeArrayCharacteristic {

	/** <code>serialVersionUID</code> */
	private static final long serialVersionUID = 20170112113200L;

	/**
	 * Shared message for the write and metadata operations this wrapper does not provide.
	 */
	private static final String NOT_SUPPORTED_YET = "Not supported yet."; // NON-NLS

	/** Expression wrapped by this array characteristic. */
	private IRuntimeExpression runtimeExpression;

	/**
	 * Constructor.
	 * 
	 * @param runtimeExpression
	 *                          the wrapped expression
	 */
	public ExpressionRuntimeArrayCharacteristic(IRuntimeExpression runtimeExpression) {
		this.runtimeExpression = runtimeExpression;
	}

	/**
	 * An element of an expression result is never reported as null, whatever its value.
	 */
	@Override
	public boolean isNull(ITransactionState clSession, int index) throws RuntimeDUException {
		return false;
	}

	@Override
	public boolean isValid(ITransactionState clSession, int index) {
		// The validity check is not applied to the result of an expression;
		// false is always returned.

		return false;
	}

	@Override
	public ISMValue getValue(ITransactionState txnSession, int lowerIndex)
			throws RuntimeDUException {
		// Indices are 1-based, so index 1 reads list element 0. Each call re-executes the
		// expression.
		return (ISMValue) value(txnSession).getValues().get(lowerIndex - 1);
	}

	/**
	 * The value of this expression.
	 * <p>
	 * This method executes the expression and returns the result (which is expected
	 * to be of type <code>ISMValueArray</code>)
	 * </p>
	 * 
	 * @param clSession
	 *                  the transaction state on which to execute the expression.
	 * @return the value result from executing the expression.
	 */
	private ISMValueArray value(ITransactionState clSession) {
		try {
			// A result that is not an ISMValueArray fails this cast with ClassCastException.
			return (ISMValueArray) runtimeExpression.execute(clSession);
		} catch (RuntimeScriptException e) {
			// Script failures are rethrown as RuntimeException, keeping the message and the cause.
			throw new RuntimeException(e.getLocalizedMessage(), e);
		}
	}

	@Override
	public ISMValue[] getValues(ITransactionState clSession, int lowerIndex, int upperIndex)
			throws RuntimeDUException {
		// Inclusive 1-based range: lower 2, upper 4 gives three values from list positions 1 to 3,
		// from a single execution.
		ISMValue[] values = new ISMValue[upperIndex - lowerIndex + 1];
		ISMValueArray array = value(clSession);
		for (int index = lowerIndex; index <= upperIndex; index++) {
			values[index - lowerIndex] = (ISMValue) array.getValues().get(index - 1);
		}

		return values;
	}

	@Override
	public int getActualArraySize(ITransactionState clSession) {
		ISMValueArray value = value(clSession);
		return value.getValues().size();
	}

	@Override
	public boolean isDynamic() {
		// Dynamic because the size comes from executing the expression on every call.
		return true;
	}

	@Override
	public void setValue(ITransactionState clSession, int index, ISMValue newValue)
			throws RuntimeDUException {
		// Read-only: every write operation throws.
		throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
	}

	@Override
	public void setValues(ITransactionState clSession, int lowerIndex, int upperIndex,
			ISMValue[] values) throws RuntimeDUException {
		throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
	}

	@Override
	public void setValues(ITransactionState clSession, int lowerIndex, int upperIndex,
			ISMValue value) throws RuntimeDUException {
		throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
	}

	@Override
	public void setActualArraySize(ITransactionState clSession, int arraySize)
			throws RuntimeDUException {
		throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
	}

	@Override
	public String getName() {
		// An expression result has no name, so an empty string is returned.
		return "";
	}

	@Override
	public DataType getDataType() {
		throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
	}

	@Override
	public boolean isArray() {
		throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
	}

	@Override
	public int getArraySize() {
		throw new UnsupportedOperationException("Not supported.");
	}

	@Override
	public IRuntimeArrayCharacteristic getArrayVersion() {
		throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
	}

	@Override
	public IRuntimeAtomicCharacteristic getAtomicVersion() {
		throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
	}

	@Override
	public RuntimeCharacteristicLogicalDefinition getLogicalDefinition() {
		throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
	}
}
