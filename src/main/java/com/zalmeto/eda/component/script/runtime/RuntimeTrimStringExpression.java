package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This a mechanism for DU functions to trim the trailing and leading spaces
 * 
 */
public class RuntimeTrimStringExpression implements IRuntimeExpression {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the expression that we are calling this on
	 */
	private IRuntimeExpression expressionInternal;

	/**
	 * <p>
	 * Constructor for RuntimeTrimStringExpression.
	 * </p>
	 * 
	 * @param expression
	 *            a {@link IRuntimeExpression} to wrap
	 */
	public RuntimeTrimStringExpression(IRuntimeExpression expression) {
		if (expression == null) {
			throw new IllegalArgumentException("expression may not be null");
		}
		this.expressionInternal = expression;
	}

	/**
	 * This will cause the wrapped expression to be executed and its value
	 * returned trimmed
	 * 
	 * @param lookup
	 *            a {@link ITransactionState} and must not be null
	 */
	@Override
	public final ISMValue execute(ITransactionState lookup)
			throws RuntimeScriptException {
		// Leading and trailing spaces are removed from the char-array form of the wrapped value.
		// The expression is re-executed on every call.
		return this.expressionInternal.execute(lookup).getValueAsCharArray()
				.trim();
	}

	private void writeObject(ObjectOutputStream outs)
			throws IOException {
		// A version int of 0 is written before the expression. readObject consumes it first,
		// unchecked, to stay aligned with the stream.
		outs.writeInt(0);
		outs.writeObject(this.expressionInternal);
	}

	private void readObject(ObjectInputStream ins)
			throws IOException, ClassNotFoundException {
		@SuppressWarnings("unused")
		int version = ins.readInt();
		this.expressionInternal = (IRuntimeExpression) ins.readObject();
	}

}
