/*
 * Pairs a top-level expression with a name so the script can be looked up by name and run against
 * a transaction state. The constructor rejects null for either argument and wraps the name as a
 * character token through SMValueFactory. That token backs both getName, as plain text, and
 * getSMName, as the value itself. Running the script evaluates the expression once and discards
 * its result, so a script's effect comes only from what the expression changes in the state or
 * from the exceptions it throws.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RuntimeScript
	implements INamed, ISMNamed, Serializable
{
	
	//**************************************************************************
	//	Attributes
	//**************************************************************************
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Root of the expression tree evaluated by executeScript.
	 */
	private IRuntimeExpression expression;
	
	/**
	 * Held as a value token, not a String, so getSMName can return it without converting it on
	 * each call.
	 */
	private ISMValue name;
	
	//**************************************************************************
	//	Constructors
	//**************************************************************************
	
	public RuntimeScript(IRuntimeExpression expression, String name)
	{
		if (expression == null)
			throw new IllegalArgumentException("expression may not be null");
		if (name == null)
			throw new IllegalArgumentException("name may not be null");
		this.expression = expression;
		this.name = SMValueFactory.makeCharToken(name);
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.zalmeto.eda.framework.runtime.common.INamed#getName()
	 */
	@Override
	public String getName()
	{
		return name.getValueAsString();
	}

	/*
	 *  (non-Javadoc)
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMNamed#getSMName()
	 */
	@Override
	public ISMValue getSMName()
	{
		return name;
	}

	//**************************************************************************
	//	Public Methods
	//**************************************************************************
	
	public void executeScript(ITransactionState state)
		throws RuntimeScriptException
	{
		// The expression's return value is ignored; a RuntimeScriptException from it passes
		// straight to the caller.
		expression.execute(state);
	}
	
	//**************************************************************************
	//	Private Methods
	//**************************************************************************
	
   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      int v = 0;
      outs.writeInt(v);
      outs.writeObject(expression);
      // The name is written as the ISMValue token, so readObject casts it back to ISMValue rather
      // than rebuilding it from a String.
      outs.writeObject(name);
   }

   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
   {
      ins.readInt();
      expression = (IRuntimeExpression)ins.readObject();
      name = (ISMValue)ins.readObject();
   }
}
