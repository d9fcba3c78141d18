/*
 * Computes a standard deviation over the leading entries of an array characteristic, taking the
 * entry count from a second expression. execute first checks the count against the array's current
 * size. It then extracts that many entries as doubles and passes them, with the transaction's
 * value factory, to StatisticalHelper.stdev. A value or number-format problem with the count is
 * logged and raised as SS0001, and a count out of range is raised as SS0044. A failure while
 * extracting or computing becomes SS0051 naming the array.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RuntimeStdExpression implements IRuntimeExpression
{

	//**************************************************************************
	//	Attributes
	//**************************************************************************
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Array whose leading entries feed the calculation.
	 */
	private IRuntimeArrayCharacteristic expressionInternal;

	/**
	 * Expression giving how many leading entries to use; it is evaluated on every run.
	 */
	private IRuntimeExpression entriesInternal;
	
	//**************************************************************************
	//	Constructors
	//**************************************************************************
	
	public RuntimeStdExpression(IRuntimeArrayCharacteristic expression, IRuntimeExpression entriesInternal)
	{
		if(expression == null)
		{
			throw new IllegalArgumentException("expression may not be null");
		}
		if(entriesInternal == null)
		{
			throw new IllegalArgumentException("entries may not be null");
		}
		
		this.expressionInternal = expression;
		this.entriesInternal = entriesInternal;
	}

	//**************************************************************************
	//	Public Methods
	//**************************************************************************
	
	/**
	 * Computes the standard deviation over the first entries of the array;
	 * at least two entries are required.
	 */
	@Override
	public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
	{
		int entries;
		try
		{
			ISMValue ismEntries = entriesInternal.execute(lookup);
			// The count is narrowed from long to int by a cast before the range check.
			entries = (int)ismEntries.getValueAsLong();
			// Valid counts run from 2 up to the current array size inclusive; with 5 elements,
			// counts 2 to 5 pass, while 1 or 6 raise SS0044 quoting the count value, the text STD
			// and the array name.
			if( (entries > ArrayHelper.getArraySize(expressionInternal,lookup)) || (entries < 2) )
			{
				throw ScriptExceptionHelper.formatException("SS0044",	new String[]
				                                                                                                                	{
				                                                                                          						ismEntries.toString(),
				                                                                                						"STD",
				                                                                                         				expressionInternal.getName()
				                                                                                						});
			}
		}
		catch(ValueException e)
		{
			// Both catches report the entries expression's text, which names the source of the bad
			// count.
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0001", new String[]{entriesInternal.toString()});
		}
		catch(NumberFormatException e)
		{
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0001", new String[]{entriesInternal.toString()});
		}
		
		try
		{
			// Extraction starts at source position 1 and takes the count of entries, matching the
			// range checked above.
			ISMValue[] values = ArrayHelper.extractToDoubleArray(expressionInternal, 1,entries, lookup);
			
			// The calculation starts at index 0 of the extracted array and covers the validated
			// count.
			return StatisticalHelper.stdev(values, 0, entries, lookup.getValueFactory());
		}
		catch(ValueException e)
		{
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0051", new String[]{expressionInternal.getName()});
		}
	}

	//**************************************************************************
	//	Private Methods
	//**************************************************************************

   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      int v = 0;
      outs.writeInt(v);
      // A zero marker int comes first, then the array and the entries expression; readObject reads
      // them in that order.
      outs.writeObject(expressionInternal);
      outs.writeObject(entriesInternal);
   }

   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
   {
      ins.readInt();
      expressionInternal = (IRuntimeArrayCharacteristic)ins.readObject();
      entriesInternal = (IRuntimeExpression)ins.readObject();
   }

}
