/*
 * Computes the natural logarithm of one sub-expression's value. execute evaluates the operand and
 * rejects any value at or below the value factory's zero with an SS0041 script exception.
 * Otherwise it returns the result of log on that value. A ValueException from the comparison or
 * the logarithm is logged as a VL0002 numeric-type error and rethrown as SS0001, which names the
 * operand expression. Serialization writes a leading int and then the operand, and reads them back
 * in that order.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.common.values.ValueExceptionHelper;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Constructs a logarithmic (base e) expression
 * 
 */
public final class RuntimeLnExpression implements IRuntimeExpression {

    private static final long serialVersionUID = 1L;

    private IRuntimeExpression expressionInternal;

    /**
     * Constructs a Ln expression
     * 
     * @param expression
     */
    public RuntimeLnExpression(IRuntimeExpression expression) {
	// The operand is required because execute evaluates it unconditionally.
	if (expression == null) {
	    throw new IllegalArgumentException("Expression cannot be null");
	}
	this.expressionInternal = expression;
    }

    @Override
    public ISMValue execute(ITransactionState lookup) throws RuntimeScriptException {
	ISMValue result = null;

	try {
		result = this.expressionInternal.execute(lookup);

		// This is a domain check, because ln is undefined for zero and negatives; for example, an
		// operand of 0 or -3 raises SS0041 carrying the operand's text, and log is never called.
		if (result.lessThanOrEqual(lookup.getValueFactory().getZero()))
			throw ScriptExceptionHelper.formatException("SS0041", new String[] { result.toString() });
	    return result.log();

	} catch (ValueException ve) {
	    // The value's text and the NUMERIC type name are used only in the logged message; the
	    // thrown exception carries only the operand expression's text.
	    ValueException ve1 = ValueExceptionHelper.formatException(
		    "VL0002", new String[] { result.getValueAsString(),
			    DataType.NUMERIC.getName() });

	    AExceptionManager.instance().logError(ve1);
	    throw ScriptExceptionHelper.formatException(
		    "SS0001", new String[] { this.expressionInternal.toString()});
	}
    }

    /**
     * write object class details out to stream.
     *
     * @param outs
     *
     * @throws IOException
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
	// A marker int comes first, and readObject skips it before reading the operand.
	outs.writeInt(0);
	outs.writeObject(this.expressionInternal);
    }

    /**
     * read object class details from stream.
     *
     * @param ins
     *
     * @throws IOException
     */
    private void readObject(final ObjectInputStream ins) throws IOException,
	    ClassNotFoundException {
	// The marker int must be consumed before the operand so that the read order matches
	// writeObject.
	ins.readInt();
	this.expressionInternal = (IRuntimeExpression) ins.readObject();
    }
}
