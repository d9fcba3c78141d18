/*
 * Computes the logarithm of a value expression. It uses base 10 when no base expression was given;
 * otherwise it uses a custom base through the change-of-base rule ln(value) / ln(base). execute
 * evaluates the value, and evaluates the base only when one is present. Each must be above the
 * value factory's zero, or SS0041 is raised. ValueExceptions are logged as VL0002 numeric errors
 * and rethrown as SS0001, which names the value expression. Serialization writes a leading int,
 * the value expression and the base expression, which may be null.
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
 * Constructs a logarithmic expression
 * 
 */
public final class RuntimeLogExpression implements IRuntimeExpression {

    private static final long serialVersionUID = 1L;

    private IRuntimeExpression valueExpression;
    private IRuntimeExpression baseExpression;

    /**
     * Constructs a Logarithmic expression
     * 
     * @param valueExpression
     * @param baseExpression
     */
    public RuntimeLogExpression(IRuntimeExpression valueExpression,
	    IRuntimeExpression baseExpression) {

	if (valueExpression == null) {
	    throw new IllegalArgumentException("Expression cannot be null");
	}

	this.valueExpression = valueExpression;
	// The base may be null, and a null base selects base 10 in execute.
	this.baseExpression = baseExpression;
    }

    @Override
    public ISMValue execute(ITransactionState lookup) throws RuntimeScriptException {
	ISMValue valueResult = null;
	ISMValue baseResult = null;
	// This flag records whether a base expression was supplied, and it chooses between the
	// change-of-base path and the log10 path.
	boolean useCustomBase = false;

	try {

	    valueResult = this.valueExpression.execute(lookup);

	    // The base is evaluated only when it is present, so a log without a base never touches a
	    // base expression.
	    if (this.baseExpression != null) {
		useCustomBase = true;
		baseResult = this.baseExpression.execute(lookup);
	    }

	    // value > 0
	   if (valueResult.lessThanOrEqual(lookup.getValueFactory().getZero()))
		   throw ScriptExceptionHelper.formatException("SS0041", new String[] { valueResult.toString() });
			  
	   // The natural log is computed here for both paths, but only the custom-base path uses it;
	   // the base-10 path calls log10 on the original value instead.
	   ISMValue value = valueResult.log();

	   // With a custom base, the base must also be positive; for example, value 8 with base 2
	   // gives ln 8 / ln 2 = 3.
	   if(useCustomBase)
	   {
			// base > 0
		   if (useCustomBase && baseResult.lessThanOrEqual(lookup.getValueFactory().getZero()))
				   throw ScriptExceptionHelper.formatException("SS0041", new String[] { baseResult.toString() });

		   // The divisor comes from a fresh evaluation of the base expression, not from
		   // baseResult, so the base expression is executed twice on this path.
		   return  value.divide(this.baseExpression.execute(lookup).log());
	   }
	    
	    // This is the default base-10 path; for example, a value of 1000 yields 3.
	    return valueResult.log10();
	} 
	catch (ValueException ve) {
	  // The value's text and the NUMERIC type name are used only in the logged message; the thrown
	  // exception names only the value expression.
	  ValueException ve1 = ValueExceptionHelper.formatException(
		  "VL0002", new String[] { valueResult.getValueAsString(),
			  DataType.NUMERIC.getName() });

	    AExceptionManager.instance().logError(ve1);
	    throw ScriptExceptionHelper.formatException(
		    "SS0001", new String[] { this.valueExpression.toString()});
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
	// A marker int is written first; the base is written even when it is null, so the stream
	// layout is the same in both cases.
	outs.writeInt(0);
	outs.writeObject(this.valueExpression);
	outs.writeObject(this.baseExpression);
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
	// The marker int is skipped, then the value and base are read in the order that writeObject
	// wrote them.
	ins.readInt();
	this.valueExpression = (IRuntimeExpression) ins.readObject();
	this.baseExpression = (IRuntimeExpression) ins.readObject();
    }
}
