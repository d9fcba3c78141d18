/*
 * Runs an external script as a script expression, handing it the transaction state and a
 * TransactionStateValueStore built over that same state. The constructor derives a script type
 * from the name and builds the ExternalScript once. Deserialization rebuilds that object from the
 * saved name and type instead of storing it. Every normal return from execute is null, so the call
 * gives no value to an enclosing expression. Any failure is logged and reported as SS0060 naming
 * the script.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.externalscript.ExternalScript;
import com.zalmeto.eda.component.externalscript.RuntimeExternalScriptException;
import com.zalmeto.eda.framework.runtime.common.platform.Platform;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class RuntimeScriptCallExpression implements IRuntimeExpression
{
	//**************************************************************************
	//	Attributes
	//**************************************************************************

   	private static final long serialVersionUID = 1L;
	
	/**
	 * Script name
	 */
	private String scriptName = null;

   	/**
   	 * Script type
   	 */
   	private String scriptType = null;

	/**
	 * Internal object which executes the call
	 */
	private ExternalScript externalScript = null;

	//**************************************************************************
	//	Constructors
	//**************************************************************************

	/**
	 * Creates a new script call expression
	 * 
	 * @param inScriptName the script name
	 */
	public RuntimeScriptCallExpression(String inScriptName)
	{
		if (inScriptName == null)
			throw new IllegalArgumentException("Script name cannot be null");
		scriptName = inScriptName;
		
		// The type is the text after the last dot: "rates.js" gives "js", "a.b.py" gives "py", and
		// a name with no dot gives an empty type, so scriptType is never null.
		int pos = scriptName.lastIndexOf('.');
		scriptType = (pos > -1) ? scriptName.substring(pos+1) : "";
		externalScript = new ExternalScript(scriptName,scriptType);	
	}

	//**************************************************************************
	//	Public Methods and IRuntimeExpression Implementation
	//**************************************************************************
	
	@Override
	public ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
	{
		try 
		{
			// A new value store wraps the transaction state on each call.
			externalScript.execute(lookup, new TransactionStateValueStore(lookup));
		}
		catch (RuntimeExternalScriptException e)
		{
			Platform.getPlatform().getExceptionManager().logError(e);
			// Here the original exception is kept as the cause; the general catch below logs the
			// failure but builds the script error without it.
			throw new RuntimeScriptException("SS0060",Arrays.asList(new String[] { scriptName }),e);
		}
		catch (Exception e)
		{
			Platform.getPlatform().getExceptionManager().logError(e);
			throw new RuntimeScriptException("SS0060",Arrays.asList(new String[] { scriptName }));
		}

		return null;
	}

   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      int v = 0;
      outs.writeInt(v);
      // Only the name and type are written; writeUTF rejects null, and the constructor keeps both
      // non-null.
      outs.writeUTF(scriptName);			
	  outs.writeUTF(scriptType);      
   }

   private void readObject(ObjectInputStream ins) throws IOException
   {
      ins.readInt();
      scriptName = ins.readUTF();
      scriptType = ins.readUTF();
	  // The ExternalScript is not part of the stream, so it is rebuilt here from the restored name
	  // and type.
	  externalScript = new ExternalScript(scriptName,scriptType);	
   }
}
