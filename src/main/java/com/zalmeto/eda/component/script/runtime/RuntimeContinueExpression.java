/*
 * Acts as a loop continue in a script: it yields no value, and each execute call instead throws
 * RuntimeScriptContinueException, so control leaves the expression by exception.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Defines an expression that causes a 'continue' for loops.
 */
public class RuntimeContinueExpression implements IRuntimeExpression {

	private static final long serialVersionUID = 1L;

	@Override
	public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException {
		throw new RuntimeScriptContinueException();
	}

	/**
	 * Only a version int is written because the class holds no fields, and readObject reads that
	 * int back and ignores it.
	 */
	private void writeObject(ObjectOutputStream outs) throws java.io.IOException {
		outs.writeInt(0);
	}

	private void readObject(ObjectInputStream ins) throws java.io.IOException, ClassNotFoundException {
		@SuppressWarnings("unused")
		int theVersionNumber = ins.readInt();
	}
}
