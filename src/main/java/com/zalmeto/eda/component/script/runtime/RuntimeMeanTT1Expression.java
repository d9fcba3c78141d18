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
 * RuntimeExpression class which implements the general MEANTT1 expression
 * 
 */
public class RuntimeMeanTT1Expression implements IRuntimeExpression
{
	/**
	 * RuntimeMeanTT1Expression serial version UID
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Error code when number of elements requested is zero or greater than the number of available elements
     */
    private final static String SS0044 = "SS0044";

    /**
     * Error code when a value is invalid
     */
    private final static String SS0001 = "SS0001";

    /**
     * Name of script function
     */
    private final static String MEANTT1 = "MEANTT1";

    /**
     * The expression to evaluate as an array
     */
	private IRuntimeArrayCharacteristic expressionInternal;

	/**
	 * The number of entries to process
	 */
	private IRuntimeExpression entriesInternal;

	/**
	 * The number of top entries to ignore
	 */
	private IRuntimeExpression topInternal;

	/**
	 * The number of tail entries to ignore
	 */
	private IRuntimeExpression tailInternal;
	
	/**
	 * RuntimeMeanTT1Expression(IRuntimeArrayCharacteristic expression, IRuntimeExpression entries, IRuntimeExpression top, IRuntimeExpression tail)
	 * 
	 * Constructor
	 * 
	 * @param expression An IRuntimeArrayCharacteristic of collection for which to calculate average
	 * @param entries The number of entries to process, also known as the sample size
	 * @param top The number of top entries to ignore.  This number would have been deceding had the collection be sorted in decreasing order.
	 * @param tail The number of tail entries to ignore.  This number would have been increasing had the collection be sorted in decreasing order.
	 */
	public RuntimeMeanTT1Expression(IRuntimeArrayCharacteristic expression, IRuntimeExpression entries, IRuntimeExpression top, IRuntimeExpression tail)
	{
		// Null operands are rejected when the expression is built, so execute never has to check
		// them.
		if (expression == null) throw new IllegalArgumentException("expression may not be null");
		if (entries == null) throw new IllegalArgumentException("entries may not be null");
		if (top == null) throw new IllegalArgumentException("top may not be null");
		if (tail == null) throw new IllegalArgumentException("tail may not be null");

		this.expressionInternal = expression;
		this.entriesInternal = entries;
		this.topInternal = top;
		this.tailInternal = tail;
	}
	
    /**
     * @see com.zalmeto.eda.component.script.runtime.IRuntimeExpression#execute(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
     */
	@Override
	public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
    {
        ISMValue ismEntries;
        int entries;
		try
		{
			ismEntries = this.entriesInternal.execute(lookup);
			entries = (int) ismEntries.getValueAsLong();
			// The requested sample size must lie between 1 and the current array size; anything
			// else is reported as SS0044 with the raw entries value.
			if (entries > ArrayHelper.getArraySize(this.expressionInternal, lookup) || entries < 1)
			    throw ScriptExceptionHelper.formatException(SS0044, new String[]{ ismEntries.toString(), MEANTT1, this.expressionInternal.getName() });
		}
		catch (ValueException | NumberFormatException e)
		{
			// A value that cannot be read as a number is logged and reported as SS0001, quoting
			// the entries expression itself since no usable value exists.
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException(SS0001, new String[]{ this.entriesInternal.toString() });
		}
		
        ISMValue ismTop;
        int top;
        try
        {
            ismTop = this.topInternal.execute(lookup);
            top = (int) ismTop.getValueAsLong();
            // Zero is allowed and trims nothing from that end. No upper bound is checked here; top
            // and tail are only bounded together against entries further down.
            if (top < 0)
                throw ScriptExceptionHelper.formatException(SS0044, new String[]{ ismTop.toString(), MEANTT1, this.expressionInternal.getName() });
        }
        catch (ValueException | NumberFormatException e)
        {
            AExceptionManager.instance().logError(e);
            throw ScriptExceptionHelper.formatException(SS0001, new String[]{ this.topInternal.toString() });
        }

        ISMValue ismTail;
        int tail;
        try
        {
            ismTail = this.tailInternal.execute(lookup);
            tail = (int) ismTail.getValueAsLong();
            // Same rule as top: zero trims nothing and negatives are rejected.
            if (tail < 0)
                throw ScriptExceptionHelper.formatException(SS0044, new String[]{ ismTail.toString(), MEANTT1, this.expressionInternal.getName() });
        }
        catch (ValueException | NumberFormatException e)
        {
            AExceptionManager.instance().logError(e);
            throw ScriptExceptionHelper.formatException(SS0001, new String[]{ this.tailInternal.toString() });
        }

        // Only the first entries elements, starting at position 1, are read. Sorting them in
        // natural order lets a fixed count be dropped from each end.
        ISMValue[] values = ArrayHelper.extractToDoubleArray(this.expressionInternal, 1, entries, lookup);
		Arrays.sort(values);

	    // At least one value must survive trimming. Example: entries 10, top 4, tail 6 leaves 0
	    // and fails with SS0011.
	    if (entries - top - tail < 1)
	        throw ScriptExceptionHelper.formatException("SS0011", new String[]{this.expressionInternal.getName(), ismEntries.toString(), ismTop.toString(), ismTail.toString()});

	    // Calculate mean
        try
        {
            // Averages the sorted values from index top, counting entries - tail - top of them.
            // Example: entries 10, top 2, tail 1 averages indices 2 to 8, seven values.
            return StatisticalHelper.mean(values, top, entries - tail - top, lookup.getValueFactory());
        }
        catch (ValueException e)
        {
            // Arithmetic failures in the mean share the SS0011 message.
            AExceptionManager.instance().logError(e);
            throw ScriptExceptionHelper.formatException("SS0011", new String[]{this.expressionInternal.getName(), ismEntries.toString(), ismTop.toString(), ismTail.toString()});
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
		// readObject reads and discards the leading int. The four fields that follow must stay in
		// this same order there.
		outs.writeInt(0); // version number
		
		outs.writeObject(this.expressionInternal);
		outs.writeObject(this.entriesInternal);
		outs.writeObject(this.topInternal);
		outs.writeObject(this.tailInternal);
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
		
		// Order must match writeObject: expression, entries, top, tail.
		this.expressionInternal = (IRuntimeArrayCharacteristic)ins.readObject();
		this.entriesInternal = (IRuntimeExpression)ins.readObject();
		this.topInternal = (IRuntimeExpression)ins.readObject();
		this.tailInternal = (IRuntimeExpression)ins.readObject();
	}
}
