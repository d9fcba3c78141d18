/*
 * Runs a block of script expressions in array order and returns the value of the last one. The
 * one-argument execute passes a null monitor to the two-argument form, which hands each expression
 * and the monitor to ExecHelper. Serialization writes a version int, a count and then each
 * expression, and readObject must read them back in that same order.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class RuntimeDoExpression 
     implements IConditionalExecRuntimeExpression {
	static final long serialVersionUID = -8796092400310912030L;
	private IRuntimeExpression[] expressionsInternal;
	
	/**
	 * A null array is rejected here, but an empty array is accepted.
	 */
	public RuntimeDoExpression(final IRuntimeExpression[] expressions) {
	    if (expressions == null) {
	        throw new IllegalArgumentException("expressions may not be null");
	    }
	    this.expressionsInternal = expressions;
	}

	public ISMValue execute(final ITransactionState lookup) throws
			RuntimeScriptException {
		return execute(lookup, null);
	}
    
    private void writeObject(ObjectOutputStream outs) throws IOException {
        outs.writeInt(0); // version
        outs.writeInt(this.expressionsInternal.length);
        for (int i = 0; i < this.expressionsInternal.length; i++) {
            outs.writeObject(this.expressionsInternal[i]);
        }
    }
    
    private void readObject(ObjectInputStream ins) throws IOException,
            ClassNotFoundException {
        ins.readInt(); // version
        // The stored count sets the exact length of the rebuilt array, so a count of zero gives an
        // empty block.
        int count = ins.readInt();
        this.expressionsInternal = new IRuntimeExpression[count];
        for (int i = 0; i < count; i++) {
            expressionsInternal[i] = (IRuntimeExpression)ins.readObject();
        }
    }

	// executes each expression in turn and returns the last result
	public ISMValue execute(final ITransactionState state,
            final IExecutionMonitor monitor)
            throws RuntimeScriptException {
		// Stays null when the array is empty, so an empty block returns null.
		ISMValue result = null;
		for (int i = 0; i < this.expressionsInternal.length; i++) {
		    result = ExecHelper.execute(this.expressionsInternal[i], state, 
		                                monitor);
		}
		return result;
	}
		

}
