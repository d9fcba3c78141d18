/*
 * Evaluates a value sub-expression and a rounding sub-expression against the same transaction
 * state, then returns the first result's roundNearest applied to the second. Both operands are
 * non-null from construction on, and execute always evaluates them in that order before rounding.
 * A ValueException from the rounding is logged and replaced by script error SS0001, which quotes
 * the text of both sub-expressions. Custom serialization writes a zero int marker followed by both
 * operands.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RuntimeRoundNearestExpression implements IRuntimeExpression
{

	//**************************************************************************
	//	Attributes
	//**************************************************************************
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Operand whose value is rounded; it is evaluated first in execute.
	 */
	private IRuntimeExpression expressionInternal;
	
	/**
	 * Operand passed to roundNearest as its argument; it is evaluated second.
	 */
	private IRuntimeExpression roundInternal;

	//**************************************************************************
	//	Constructors
	//**************************************************************************
	
	public RuntimeRoundNearestExpression(	
					    IRuntimeExpression expr,
						IRuntimeExpression round)
	{
		if(expr == null) {
			throw new IllegalArgumentException("expression may not be null");
		}
		if (round == null) {
			throw new IllegalArgumentException("round may not be null");
		}
		
		expressionInternal = expr;
		roundInternal = round;
	}

	//**************************************************************************
	//	Public Methods
	//**************************************************************************
	
	@Override
	public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
	{
		
		ISMValue retval;
		// Both evaluations sit outside the try, so a RuntimeScriptException from either operand
		// propagates unchanged instead of becoming SS0001.
		ISMValue valueTokenRHS = expressionInternal.execute(lookup);
		ISMValue valueRoundTokenRHS = roundInternal.execute(lookup);
		
		try
		{
			retval = valueTokenRHS.roundNearest(valueRoundTokenRHS);
		}
		catch (ValueException e)
		{
			AExceptionManager.instance().logError(e);
			// The format strings are the operands' toString text, value operand first, so the
			// message names the inputs rather than their runtime values.
			throw ScriptExceptionHelper.formatException(
						"SS0001", new String[]
						{
						expressionInternal.toString(),
						roundInternal.toString()
						});
		}

		return retval;
	}

	//**************************************************************************
	//	Private Methods
	//**************************************************************************

   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      int v = 0;
      outs.writeInt(v);
      outs.writeObject(expressionInternal);
      outs.writeObject(roundInternal);
   }

   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
   {
      // The marker int written by writeObject is read and discarded; the fields must then be read
      // in the order they were written.
      ins.readInt();
      expressionInternal = (IRuntimeExpression)ins.readObject();
      roundInternal = (IRuntimeExpression)ins.readObject();
   }
}
