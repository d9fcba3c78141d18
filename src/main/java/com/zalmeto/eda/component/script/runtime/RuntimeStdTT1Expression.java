/*
 * Computes a trimmed standard deviation as a script expression. It evaluates an entry count plus
 * top and tail trim counts, pulls that many values from an array characteristic, sorts them
 * ascending and takes the standard deviation of what is left once the lowest top values and the
 * highest tail values are skipped. The four sub-expressions are fixed at construction and
 * evaluated again on every execute call against the given transaction state, so one instance
 * serves many transactions. Custom serialization writes a version int and then the four
 * sub-expressions in a fixed order.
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

/** Standard deviation of an array after removing a number of top and tail entries. */
@SuppressWarnings("nls")
public class RuntimeStdTT1Expression implements IRuntimeExpression
{
    private static final long serialVersionUID = 1L;

    /**
     * Message code for a count out of range; its arguments are the offending value, the function
     * name and the array name.
     */
    private static final String SS0044 = "SS0044";

    private static final String STDTT1 = "STDTT1";

    /**
     * Message code for a count that cannot be read as a number; its argument is the text of the
     * sub-expression that failed.
     */
    private static final String SS0001 = "SS0001";

    /** array expression */
    private IRuntimeArrayCharacteristic expressionInternal;

    /** number of entries */
    private IRuntimeExpression entriesInternal;

    /** number of top instances to remove */
    private IRuntimeExpression topInternal;

    /** number of tail instances to remove */
    private IRuntimeExpression tailInternal;

    /**
     * All four arguments are required, and each is rejected with IllegalArgumentException when
     * null, so execute never has to check them.
     */
    public RuntimeStdTT1Expression(IRuntimeArrayCharacteristic expression, IRuntimeExpression entries,
        IRuntimeExpression top, IRuntimeExpression tail)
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
        if (top == null)
        {
            throw new IllegalArgumentException("top may not be null");
        }
        if (tail == null)
        {
            throw new IllegalArgumentException("tail may not be null");
        }

        this.expressionInternal = expression;
        this.entriesInternal = entries;
        this.topInternal = top;
        this.tailInternal = tail;
    }

    /**
     * Validation runs in three passes, entries then top then tail, each in its own try block so
     * the SS0001 message names the sub-expression that failed. ValueException and
     * NumberFormatException from reading a count are logged and turned into SS0001. Example:
     * entries 10, top 2 and tail 3 on a 12-slot array pass every check and give the standard
     * deviation of the 5 sorted values at offsets 2 to 6.
     */
    @Override
    @SuppressWarnings("ValueOfIncrementOrDecrementUsed")
    public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
    {
        ISMValue ismEntries;
        int entries;
        try
        {

            ismEntries = this.entriesInternal.execute(lookup);

            entries = (int) ismEntries.getValueAsLong();
            // Entries must lie between 1 and the array's size for this transaction; 0, negatives
            // and counts past the end give SS0044.
            if ((entries > ArrayHelper.getArraySize(this.expressionInternal, lookup)) || (entries < 1))
            {
                throw ScriptExceptionHelper.formatException(SS0044,
                    new String[]
                    {ismEntries.toString(), STDTT1, this.expressionInternal.getName()});
            }
        }
        catch (ValueException exception)
        {
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException(SS0001,
                new String[]
                {this.entriesInternal.toString()});
        }
        catch (NumberFormatException exception)
        {
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException(SS0001,
                new String[]
                {this.entriesInternal.toString()});
        }

        ISMValue ismTop;
        int top;
        try
        {
            ismTop = this.topInternal.execute(lookup);
            top = (int) ismTop.getValueAsLong();
            // Top may be zero, meaning nothing is trimmed from the low end; only negatives are
            // refused.
            if (top < 0)
            {
                throw ScriptExceptionHelper.formatException(SS0044,
                    new String[]
                    {ismTop.toString(), STDTT1, this.expressionInternal.getName()});
            }

        }
        catch (ValueException exception)
        {
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException(SS0001,
                new String[]
                {this.topInternal.toString()});
        }
        catch (NumberFormatException exception)
        {
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException(SS0001,
                new String[]
                {this.topInternal.toString()});
        }

        ISMValue ismTail;
        int tail;
        try
        {
            ismTail = this.tailInternal.execute(lookup);
            tail = (int) ismTail.getValueAsLong();
            // Same rule as top: zero trims nothing from the high end.
            if (tail < 0)
            {
                throw ScriptExceptionHelper.formatException(SS0044,
                    new String[]
                    {ismTail.toString(), STDTT1, this.expressionInternal.getName()});
            }

        }
        catch (ValueException exception)
        {
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException(SS0001,
                new String[]
                {this.tailInternal.toString()});
        }
        catch (NumberFormatException exception)
        {
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException(SS0001,
                new String[]
                {this.tailInternal.toString()});
        }

        // Extraction starts at array position 1 and takes entries values; sorting ascending puts
        // the values to trim at the two ends.
        ISMValue[] values = ArrayHelper.extractToDoubleArray(this.expressionInternal, 1, entries, lookup);

        Arrays.sort(values);

        // Top and tail are each checked alone above, so their sum is checked here: at least one
        // value must remain. For example, entries 5 with top 3 and tail 2 leaves 0 and gives
        // SS0011.
        if ((entries - top - tail) < 1)
        {
            throw ScriptExceptionHelper.formatException("SS0011",
                new String[]
                {this.expressionInternal.getName(), ismEntries.toString(), ismTop.toString(), ismTail.toString()});
        }

        try
        {
            // The second and third arguments are start offset and count: skip the top values, then
            // keep entries minus tail minus top of them.
            return StatisticalHelper.stdev(values, top, (entries - tail) - top, lookup.getValueFactory());
        }
        catch (ValueException exception)
        {
        	// A failure inside the calculation is logged and reported with the same SS0011 message
        	// as a bad trim, carrying the array name and the three raw count values.
        	AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException("SS0011",
                new String[]
                {this.expressionInternal.getName(), ismEntries.toString(), ismTop.toString(), ismTail.toString()});
        }
    }

    /**
     * Writes version marker 0, then the four sub-expressions; readObject must read them back in
     * exactly this order.
     */
    private void writeObject(ObjectOutputStream outs) throws IOException
    {
        outs.writeInt(0);
        outs.writeObject(this.expressionInternal);
        outs.writeObject(this.entriesInternal);
        outs.writeObject(this.topInternal);
        outs.writeObject(this.tailInternal);
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
    {
        // The version marker is read and discarded, since this class has a single layout.
        ins.readInt();
        this.expressionInternal = (IRuntimeArrayCharacteristic) ins.readObject();
        this.entriesInternal = (IRuntimeExpression) ins.readObject();
        this.topInternal = (IRuntimeExpression) ins.readObject();
        this.tailInternal = (IRuntimeExpression) ins.readObject();
    }
}
