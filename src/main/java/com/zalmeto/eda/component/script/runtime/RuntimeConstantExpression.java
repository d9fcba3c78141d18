package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Represents a constant value expression
 */
public final class RuntimeConstantExpression implements IRuntimeExpression {
	/**
	 * The serialized form is written by writeObject and readObject below, not by default field
	 * serialization, so this UID must change if that layout becomes incompatible.
	 */
	static final long serialVersionUID = 1L;

	private ISMValue valueInternal;

	/**
	 * Creates a new runtime constant expression.
	 *
	 * @param value The value of the constant, cannot be null
	 */
	public RuntimeConstantExpression(ISMValue value) {
		if (value == null) {
			throw new IllegalArgumentException("value may not be null");
		}

		valueInternal = value;
	}

	/** This will get the constant value contained by this expression. */
	public ISMValue getConstant() {
		return valueInternal;
	}

	/** @see com.zalmeto.eda.component.script.runtime.IRuntimeExpression#execute(ITransactionState) */
	@Override
	public ISMValue execute(ITransactionState lookup) throws RuntimeScriptException {
		return valueInternal;
	}

	/**
	 * @param outs stream to save to
	 * @throws IOException when can't save stream
	 */
	private void writeObject(ObjectOutputStream outs) throws java.io.IOException {
		// Leading format version, read back and ignored by readObject; both methods must keep the
		// same field order.
		outs.writeInt(0);
		outs.writeObject(valueInternal);
	}

	/**
	 * @param ins to read from
	 * @throws IOException when reading object to loading
	 * @throws ClassNotFoundException if requested class is not valid
	 */
	private void readObject(ObjectInputStream ins) throws java.io.IOException, ClassNotFoundException {
		@SuppressWarnings("unused")
		int theVersionNumber = ins.readInt();
		valueInternal = (ISMValue)ins.readObject();
	}

	@Override
	public String toString() {
		// valueInternal is non-null after construction, so this does not guard against null.
		return "constant of value " + valueInternal.getValueAsString();
	}
}
