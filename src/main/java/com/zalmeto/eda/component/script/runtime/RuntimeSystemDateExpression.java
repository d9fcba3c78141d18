/*
 * Returns today's date from the server clock at midnight, shifted by a number of days taken from a
 * sub-expression evaluated on each call. Serialization writes a version int followed by the
 * sub-expression.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/** System date is equivalent to system date from the server. */
public class RuntimeSystemDateExpression implements IRuntimeExpression
{
    private static final long serialVersionUID = 1L;

    /** expression describing the number of days to add to system date */
    private IRuntimeExpression expressionInternal;

    public RuntimeSystemDateExpression(IRuntimeExpression expression)
    {
        super();

        if (expression == null)
        {
            throw new IllegalArgumentException("expression] may not be null");
        }
        this.expressionInternal = expression;
    }

    @Override
    public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
    {
    	 try
        {
            // Calendar.getInstance uses the JVM's default time zone, so the day boundary follows
            // the server's settings.
            Calendar calendar = Calendar.getInstance();
            // The offset is in whole days and may be negative; for example, -1 gives yesterday.
            int offset = (int) this.expressionInternal.execute(lookup).getValueAsLong();

            // remove the current hours, minutes and seconds
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            // Clearing hour, minute, second and millisecond leaves the start of the current day,
            // so the value carries no time of day.
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Calendar.add on DAY_OF_YEAR, applied next, carries into month and year, so an offset
            // of 1 on 31 December gives 1 January of the next year.
            calendar.set(Calendar.MILLISECOND, 0);

            // add offset
            calendar.add(Calendar.DAY_OF_YEAR, offset);

            return lookup.getValueFactory().makeDate(calendar.getTime());
        }
        catch (ValueException exception)
        {
            // An offset that cannot be read as a number is logged and reported as SS0001 with the
            // expression text.
            AExceptionManager.instance().logError(exception);
            throw ScriptExceptionHelper.formatException("SS0001", new String[]
                {this.expressionInternal.toString()});
        }
    }

    private void writeObject(ObjectOutputStream outs) throws IOException
    {
        // Version marker 0, then the expression; readObject discards the marker.
        outs.writeInt(0);
        outs.writeObject(this.expressionInternal);
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
    {
        ins.readInt();
        this.expressionInternal = (IRuntimeExpression) ins.readObject();
    }
}
