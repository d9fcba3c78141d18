/*
 * Applies the value type's normsdist operation to the result of one wrapped expression and returns
 * that result as this expression's value. A ValueException from that operation is logged and
 * becomes a RuntimeScriptException with code SS0001 and the operand's text. Script errors raised
 * by the operand itself pass through unchanged. Serialization writes a version int followed by the
 * operand.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public final class RuntimeCumulativeNormalExpression implements IRuntimeExpression {
	private static final long serialVersionUID = 1L;

	private IRuntimeExpression expressionInternal;

	public RuntimeCumulativeNormalExpression(IRuntimeExpression expression) {
		if(expression == null) {
			throw new IllegalArgumentException("Expression cannot be null");
		}

		expressionInternal = expression;
	}

	@Override
	public ISMValue execute(ITransactionState lookup) throws RuntimeScriptException {
		try {
			return expressionInternal.execute(lookup).normsdist();
		} catch(ValueException due) {
			AExceptionManager.instance().logError(due);
			throw new RuntimeScriptException("SS0001", Arrays.asList(expressionInternal.toString()));
		}
	}

	private void writeObject(ObjectOutputStream outs) throws java.io.IOException {
		outs.writeInt(0);
		outs.writeObject(expressionInternal);
	}

	private void readObject(ObjectInputStream ins) throws java.io.IOException, ClassNotFoundException {
		@SuppressWarnings("unused")
		int theVersionNumber = ins.readInt();
		// Reads the fields back in the same order writeObject wrote them, after first skipping the
		// version int.
		expressionInternal = (IRuntimeExpression)ins.readObject();
	}
}
