package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * RuntimeExpression class which implements the general MEDIAN expression
 * 
 */
public class RuntimeMedianExpression implements IRuntimeExpression
{
	/**
	 * RuntimeMedianExpression serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The expression to evaluate as an array
	 */
	private IRuntimeArrayCharacteristic expressionInternal;

	/**
	 * The number of entries to process
	 */
	private IRuntimeExpression entriesInternal;

	/**
	 * RuntimeMedianExpression(IRuntimeArrayCharacteristic expression, IRuntimeExpression entries)
	 * 
	 * Constructor
	 * 
	 * @param expression An IRuntimeArrayCharacteristic of collection for which to calculate median
	 * @param entries The number of entries to process, also known as the sample size
	 */
	public RuntimeMedianExpression(IRuntimeArrayCharacteristic expression, IRuntimeExpression entries)
	{
		if (expression == null) throw new IllegalArgumentException("expression may not be null");
		if (entries == null) throw new IllegalArgumentException("entries may not be null");

		this.expressionInternal = expression;
		this.entriesInternal = entries;
	}
	
	/**
     * @see com.zalmeto.eda.component.script.runtime.IRuntimeExpression#execute(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
     */
	@Override
	public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
    {
		int entries;
		try
		{
			ISMValue ismEntries = this.entriesInternal.execute(lookup);
			entries = (int) ismEntries.getValueAsLong();
			// Sample size must lie between 1 and the current array size; an empty sample would
			// leave no middle element to read.
			if (entries > ArrayHelper.getArraySize(this.expressionInternal, lookup) || entries < 1)
			    throw ScriptExceptionHelper.formatException("SS0044", new String[]{ ismEntries.toString(), "MEDIAN", this.expressionInternal.getName() });
		}
		catch (ValueException e)
		{
			// Both catch blocks report SS0001 with the entries expression, since its value could
			// not be read as a number.
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0001", new String[]{ this.entriesInternal.toString() });
		}
		catch (NumberFormatException e)
        {
        	AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0001", new String[]{ this.entriesInternal.toString() });
		}	
		
		try
		{
			// Only the first entries elements, from position 1, are sorted. The median is taken
			// over those, not over the whole array.
			ISMValue[] values = ArrayHelper.extractToDoubleArray(this.expressionInternal, 1, entries, lookup);
		    Arrays.sort(values);
		    
		    // Odd counts use the middle element: entries 5 gives index 2. Even counts average the
		    // two middle ones: entries 4 averages indices 1 and 2.
		    ISMValue value = values[entries / 2];
		    // A lowest bit of zero means entries is even.
		    if ((entries & 1) == 0)
		    	value = value.add(values[(entries / 2) - 1]).divide(lookup.getValueFactory().makeNumber(2L));

		    return value;
		}
		catch (ValueException e)
		{
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0051", new String[]{ this.expressionInternal.getName() });
		}
    }

	/**
	 * writeObject(ObjectOutputStream outs) throws IOException
	 * 
	 * Stores the state of the object
	 * 
	 * @param outs - The output stream
	 * 
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException
	{
		// readObject discards the leading int, and the field order must match there.
		outs.writeInt(0); // version number
		
		outs.writeObject(this.expressionInternal);
		outs.writeObject(this.entriesInternal);
	}

	/**
	 * readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
	 * 
	 * Restore the state of the object
	 *
	 * @param ins - The input stream
	 * 
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
	{
		// read version number
		ins.readInt();
		
		this.expressionInternal = (IRuntimeArrayCharacteristic)ins.readObject();
		this.entriesInternal = (IRuntimeExpression)ins.readObject();
	}
}
