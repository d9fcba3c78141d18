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
 * RuntimeExpression class which implements the general MEANTT2 expression
 * 
 */
public class RuntimeMeanTT2Expression implements IRuntimeExpression
{
	/**
	 * RuntimeMeanTT2Expression serial version UID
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
	 * The number of standard deviations to exclude from the mean
	 */
	private IRuntimeExpression stdevInternal;

	/**
	 * RuntimeMeanTT2Expression(IRuntimeArrayCharacteristic expression, IRuntimeExpression entries, IRuntimeExpression stdev)
	 * 
	 * Constructor
	 * 
	 * @param expression An IRuntimeArrayCharacteristic of collection for which to calculate average
	 * @param entries The number of entries to process, also known as the sample size
     * @param stdev The number standard deviations to exclude.
	 */
	public RuntimeMeanTT2Expression(IRuntimeArrayCharacteristic expression, IRuntimeExpression entries, IRuntimeExpression stdev)
	{
		if (expression == null) throw new IllegalArgumentException("expression may not be null");
		if (entries == null) throw new IllegalArgumentException("entries may not be null");
		if (stdev == null) throw new IllegalArgumentException("stdev may not be null");

		this.expressionInternal = expression;
		this.entriesInternal = entries;
		this.stdevInternal = stdev;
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
			// Sample size must lie between 2 and the array size, one more than MEANTT1 and MEDIAN
			// require, before a standard deviation is taken over it.
			if ((entries > ArrayHelper.getArraySize(this.expressionInternal, lookup)) || entries < 2)
				throw ScriptExceptionHelper.formatException("SS0044", new String[]{ ismEntries.toString(), "MEANTT2", this.expressionInternal.getName() });
		}
		catch (ValueException | NumberFormatException e)
		{
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0001", new String[]{ this.entriesInternal.toString() });
		}
		
        ISMValue cutoff = this.stdevInternal.execute(lookup);
		ISMValue[] values;
        try
        {
            // A negative multiplier is rejected with SS0050. Zero is accepted and narrows the kept
            // range to values equal to the mean.
            if (cutoff.lessThan(lookup.getValueFactory().getZero()))
                throw ScriptExceptionHelper.formatException("SS0050", new String[]{this.expressionInternal.getName(), ismEntries.toString(), cutoff.toString()});

            values = ArrayHelper.extractToDoubleArray(this.expressionInternal, 1, entries, lookup);
            Arrays.sort(values);

            int top, tail;

            // Find mean and calculate the cutoff deviations
            ISMValue mean = StatisticalHelper.mean(values, 0, entries, lookup.getValueFactory());
            // From here cutoff holds an absolute distance: the multiplier times the sample's
            // standard deviation. Example: mean 10, deviation 2, multiplier 1.5 keeps values in
            // [7, 13].
            cutoff = cutoff.multiply(StatisticalHelper.stdev(values, 0, entries, mean, lookup.getValueFactory()));
            ISMValue min = mean.subtract(cutoff);
            ISMValue max = mean.add(cutoff);

            // Skip the sorted values lying outside [min, max] at both ends
            for (top = 0; top < entries; top++)
            {
                // Because values are sorted, every index before the first value not below min lies
                // outside the range. A value equal to min is kept.
                if (!values[top].lessThan(min))
                    break;
            }

            // tail stops on the last value not above max, inclusive, hence the + 1 in the count.
            // Example: sorted 1,5,6,7,20 with range [3, 10] gives top 1, tail 3, three values.
            for (tail = entries - 1; tail >= 0; tail--)
            {
                if (!values[tail].greaterThan(max))
                    break;
            }

            // Calculate and return final mean
            return StatisticalHelper.mean(values, top, tail - top + 1, lookup.getValueFactory());
        }
        catch (ValueException e)
        {
            // Reports the stdev expression rather than cutoff, which by now may hold the scaled
            // distance instead of the input.
            AExceptionManager.instance().logError(e);
            throw ScriptExceptionHelper.formatException("SS0050", new String[]{this.expressionInternal.getName(), ismEntries.toString(), this.stdevInternal.toString()});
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
		// readObject reads and discards the leading int. The three fields must keep this order
		// there.
		outs.writeInt(0); // version number
		
		outs.writeObject(this.expressionInternal);
		outs.writeObject(this.entriesInternal);
		outs.writeObject(this.stdevInternal);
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
		this.stdevInternal = (IRuntimeExpression)ins.readObject();
	}
}
