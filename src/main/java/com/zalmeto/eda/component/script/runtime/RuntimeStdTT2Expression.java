/*
 * Computes the standard deviation of the first entries values of an array after dropping outliers.
 * The values are sorted and their mean and standard deviation taken; any value further from the
 * mean than a given multiple of that deviation is excluded, and the deviation is computed again
 * over the rest. The entry count and the multiplier are sub-expressions evaluated on each execute
 * call against the transaction state. Bad counts, a negative multiplier or a failing calculation
 * become script exceptions.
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
import java.util.Arrays;

/** Standard deviation of an array after removing entries outside a multiple of the standard deviation. */
@SuppressWarnings("nls")
public final class RuntimeStdTT2Expression implements IRuntimeExpression
{
    private static final long serialVersionUID = 1L;

    /** array expression */
    private IRuntimeArrayCharacteristic expressionInternal;

    /** number of entries */
    private IRuntimeExpression entriesInternal;

    /** standard deviation multiplier */
    private IRuntimeExpression stdevInternal;

    /**
     * All three arguments are required, and each is rejected with IllegalArgumentException when
     * null.
     */
    public RuntimeStdTT2Expression(IRuntimeArrayCharacteristic expression, IRuntimeExpression entries,
        IRuntimeExpression stdev)
    {
        super();

        if (expression == null)
        {
            throw new IllegalArgumentException("expression may not be null");
        }
        if (entries == null)
        {
            throw new IllegalArgumentException("entries may not be null");
        }
        if (stdev == null)
        {
            throw new IllegalArgumentException("stdev may not be null");
        }

        this.expressionInternal = expression;
        this.entriesInternal = entries;
        this.stdevInternal = stdev;
    }

    @Override
    public ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
    {
        // retrieve entries
        int top, tail, entries;
        ISMValue ismEntries;
        try
        {

            ismEntries = this.entriesInternal.execute(lookup);

            entries = (int) ismEntries.getValueAsLong();
            // At least two entries are required, and the count may not exceed the array's size for
            // this transaction; otherwise SS0044.
            if ((entries > ArrayHelper.getArraySize(this.expressionInternal, lookup)) || (entries < 2))
            {
                throw ScriptExceptionHelper.formatException("SS0044", new String[]
                    {ismEntries.toString(), "STDTT2", this.expressionInternal.getName()});
            }
        }
        catch (ValueException exception)
        {
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException("SS0001", new String[]
                {this.entriesInternal.toString()});
        }
        catch (NumberFormatException exception)
        {
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException("SS0001", new String[]
                {this.entriesInternal.toString()});
        }

        // retrieve standard deviation multiplier
        ISMValue cutoff = this.stdevInternal.execute(lookup);

        try
        {
            // A negative multiplier would make min larger than max, so it is refused with SS0050
            // before any values are read.
            if (cutoff.lessThan(lookup.getValueFactory().getZero()))
            {
                throw ScriptExceptionHelper.formatException("SS0050", new String[]
                    {this.expressionInternal.getName(), ismEntries.toString(), cutoff.toString()});
            }
            // retrieve sorted array of values (ascending sort)
            ISMValue[] values = ArrayHelper.extractToDoubleArray(this.expressionInternal, 1, entries, lookup);
            // Ascending order lets the outlier scans below work inwards from each end and stop at
            // the first value inside the band.
            Arrays.sort(values);

            // calculate mean
            ISMValue mean = StatisticalHelper.mean(values, 0, entries, lookup.getValueFactory());

            // calculate acceptable cutoff range, consisting of values above or
            // below mean
            cutoff =
                cutoff.multiply(StatisticalHelper.stdev(values, 0, entries, mean, lookup.getValueFactory()));
            // cutoff now holds the multiplier times the full-sample deviation, so the band kept is
            // the mean plus or minus that width; a multiplier of 0 shrinks it to the mean alone.
            ISMValue min = mean.subtract(cutoff);
            // The loops below count leading values under min into top and move tail to the last
            // index not above max. Example: sorted 1, 5, 6, 7, 20 with min 2 and max 15 give top 1
            // and tail 3, so the final deviation covers 5, 6 and 7, a count of tail minus top plus
            // one.
            ISMValue max = mean.add(cutoff);

            // establish number of top entries to ignore (i.e. below min)
            for (top = 0; top < entries && values[top].lessThan(min); top++)
            {
                // intentionally empty
            }

            // establish number of tail entries to ignore (i.e. above max)
            // array is currently sorted in ascending order.
            for (tail = entries - 1; tail >= 0 && values[tail].greaterThan(max); tail--)
            {
                // intentionally empty
            }

            // Note - tail should be above top if there are entries in the array
            // that fit
            // entirely within range.

            return StatisticalHelper.stdev(values, top, (tail - top) + 1, lookup.getValueFactory());
        }
        catch (ValueException exception)
        {
            // Any calculation failure is reported as SS0050 with the multiplier's expression text,
            // because the local cutoff has by then been replaced by the band width.
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException("SS0050", new String[]
                {this.expressionInternal.getName(), ismEntries.toString(), this.stdevInternal.toString()});
        }
    }

    private void writeObject(ObjectOutputStream outs) throws IOException
    {
        // Version marker 0, then the three sub-expressions; readObject reads them in the same
        // order and ignores the marker.
        outs.writeInt(0);
        outs.writeObject(this.expressionInternal);
        outs.writeObject(this.entriesInternal);
        outs.writeObject(this.stdevInternal);
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
    {
        ins.readInt();
        this.expressionInternal = (IRuntimeArrayCharacteristic) ins.readObject();
        this.entriesInternal = (IRuntimeExpression) ins.readObject();
        this.stdevInternal = (IRuntimeExpression) ins.readObject();
    }
}
