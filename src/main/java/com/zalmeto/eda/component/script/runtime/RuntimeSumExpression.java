/*
 * Adds up the first entries values of an array characteristic, where entries is a sub-expression
 * evaluated on each call. The count is checked against the array's size for the current
 * transaction before any element is read, and the sum starts from the value factory's zero.
 * Element read failures and arithmetic failures map to separate script message codes.
 * Serialization writes a version int and the two sub-expressions in a fixed order.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/** Sum is equivalent to sum of the array. */
@SuppressWarnings("nls")
public class RuntimeSumExpression implements IRuntimeExpression
{
    /** version UID for serialization */
    private static final long serialVersionUID = 1L;

    /** array expression */
    private IRuntimeArrayCharacteristic expressionInternal;

    /** number of entries */
    private IRuntimeExpression entriesInternal;

    /**
     * Both arguments are required; null is rejected with IllegalArgumentException.
     */
    public RuntimeSumExpression(IRuntimeArrayCharacteristic expression, IRuntimeExpression entries)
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

        this.expressionInternal = expression;
        this.entriesInternal = entries;
    }

    @Override
    @SuppressWarnings("ValueOfIncrementOrDecrementUsed")
    public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
    {
        int entries;
        ISMValue ismEntries;
        try
        {
            ismEntries = this.entriesInternal.execute(lookup);
            entries = (int) ismEntries.getValueAsLong();
            // Entries must lie between 1 and the array's size for this transaction; otherwise
            // SS0044 names the value, the function and the array.
            if ((entries > ArrayHelper.getArraySize(this.expressionInternal, lookup)) || (entries < 1))
            {
                throw ScriptExceptionHelper.formatException("SS0044",
                    new String[]
                    {ismEntries.toString(), "SUM", this.expressionInternal.getName()});
            }
        }
        catch (ValueException exception)
        {
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException("SS0001",
                new String[]
                {this.entriesInternal.toString()});
        }
        catch (NumberFormatException exception)
        {
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException("SS0001",
                new String[]
                {this.entriesInternal.toString()});
        }
        try
        {
            ISMValue value = lookup.getValueFactory().getZero();
            // The loop walks positions from entries down to 1, so the array is read 1-based. For
            // example, entries 3 adds positions 3, 2 and 1 to zero.
            for (int i = 1 + entries - 1; i >= 1; i--)
            {
                value = value.add(this.expressionInternal.getValue(lookup, i));
            }
            return value;
        }
        catch (RuntimeDUException e)
        {
        	// A failure reading an element is logged and rethrown as SS0045, keeping the original
        	// exception as the cause.
        	AExceptionManager.instance().logError(e);
            throw new RuntimeScriptException("SS0045",
                Arrays.asList(new String[]
                {this.expressionInternal.getName()}), e);
        }
        catch (ValueException e)
        {
        	// A failure while adding values is logged and reported as SS0051 with the array name.
        	AExceptionManager.instance().logError(e);
            throw ScriptExceptionHelper.formatException("SS0051",
                new String[]
                {this.expressionInternal.getName()});
        }
    }

    private void writeObject(ObjectOutputStream outs) throws IOException
    {
        // Version marker 0, then the two sub-expressions; readObject reads and discards the
        // marker.
        outs.writeInt(0);
        outs.writeObject(this.expressionInternal);
        outs.writeObject(this.entriesInternal);
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
    {
        ins.readInt();
        this.expressionInternal = (IRuntimeArrayCharacteristic) ins.readObject();
        this.entriesInternal = (IRuntimeExpression) ins.readObject();
    }
}
