package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This a mechanism for DU functions to convert their returned value to a string
 * 
 */
public class RuntimeToStringExpression implements IRuntimeExpression {
	private static final long serialVersionUID = 1L;

	/**
	 * This is the expression that we are calling this on
	 */
	private IRuntimeExpression expressionInternal;

	/**
	 * <p>
	 * Constructor for RuntimeToStringExpression.
	 * </p>
	 * 
	 * @param expression
	 *            a {@link IRuntimeExpression} to wrap
	 */
	public RuntimeToStringExpression(IRuntimeExpression expression) {
		if(expression == null){
			throw new IllegalArgumentException("expression may not be null");
		}
		this.expressionInternal = expression;
	}

	/**
	 * This will cause the wrapped expression to be executed and its value
	 * returned as a string
	 *
	 * @param lookup a {@link ITransactionState} and must not be null
	 * @throws RuntimeScriptException 
	 */
	@Override
	public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException {
		// The wrapped value's char-array form is returned as the string result. The wrapped
		// expression is executed on every call, and no value is cached.
		return this.expressionInternal.execute(lookup).getValueAsCharArray();
	}

	private void writeObject(ObjectOutputStream outs)
			throws IOException {
		// A version int of 0 is written before the expression. readObject must read it first to
		// stay aligned, although the value is ignored.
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
