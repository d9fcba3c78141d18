package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * Given 2 dates, calculate the difference between them in months.
 * 
 * 
 */
public class RuntimeMonthsExpression implements IRuntimeExpression
{
    // --------------------------------------------------------------------------
    // CONSTANTS
    // --------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    // --------------------------------------------------------------------------
    // INSTANCE PRIVATE VARIABLES
    // --------------------------------------------------------------------------
    /** First date node. */
    private IRuntimeExpression                firstDateInternal;

    /** Second date node. */
    private IRuntimeExpression                secondDateInternal;

    // --------------------------------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------------------------------
    /**
     * Creates a Months expression.
     * 
     * @param firstDate
     *            this is the first date node.
     * @param secondDate
     *            this is the second date node.
     */
    public RuntimeMonthsExpression( final IRuntimeExpression firstDate,
                                    final IRuntimeExpression secondDate )
    {
        // Both dates are required; execute dereferences both without checking again.
        if ( firstDate == null )
        {
            throw new IllegalArgumentException( "firstDate may not be null" ); //$NON-NLS-1$
        }
        else if ( secondDate == null )
        {
            throw new IllegalArgumentException( "secondDate may not be null" ); //$NON-NLS-1$
        }

        firstDateInternal = firstDate;
        secondDateInternal = secondDate;
    }

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    // --------------------------------------------------------------------------

    /**
     * @see com.zalmeto.eda.component.script.runtime.IRuntimeExpression#execute(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
     */
    @Override
    public final ISMValue execute( final ITransactionState lookup )
            throws RuntimeScriptException
    {
        final Calendar firstDate;
        // ----------------------------------------------------------------------
        // get the first date in the form of a Calendar object.

        try
        {
            // A conversion failure for either date is reported as SS0038, naming the expression
            // that failed.
            firstDate = DateHelper.getCalendar( firstDateInternal.execute( lookup ),
                                                lookup );
        }
        catch ( ValueException ve )
        {
            AExceptionManager.instance().logError( ve );
            throw ScriptExceptionHelper.formatException( "SS0038", //$NON-NLS-1$
                                                         new String[] { firstDateInternal.toString() } );
        }

        // ----------------------------------------------------------------------
        // get the second date.
        final Calendar secondDate;
        try
        {
            secondDate = DateHelper.getCalendar( secondDateInternal.execute( lookup ),
                                                 lookup );
        }
        catch ( ValueException ve )
        {
            AExceptionManager.instance().logError( ve );
            throw ScriptExceptionHelper.formatException( "SS0038", //$NON-NLS-1$
                                                         new String[] { secondDateInternal.toString() } );
        }
        // ----------------------------------------------------------------------
        //
        int firstMax = firstDate.getActualMaximum( Calendar.DAY_OF_MONTH );
        int secondMax = secondDate.getActualMaximum( Calendar.DAY_OF_MONTH );

        // Adjust the days, so as not to exceed the max possible day
        if ( firstDate.get( Calendar.DAY_OF_MONTH ) > secondMax )
        {
            // Day clamping: with Jan 31 and Feb 28 of a non-leap year, the first date becomes Jan
            // 28, dayDiff is 0 and the result is 1. Without the clamp, dayDiff would be -3 and the
            // result would drop to 0.
            firstDate.set( Calendar.DAY_OF_MONTH, secondMax );
        }
        // firstMax was taken before the first date was clamped. Changing the day within the same
        // month does not change that month's maximum.
        if ( secondDate.get( Calendar.DAY_OF_MONTH ) > firstMax )
        {
            secondDate.set( Calendar.DAY_OF_MONTH, firstMax );
        }

        /*
         * Calculate the difference between the years and use the Maximum and
         * minimum for adjust it to months
         */
        int diff = firstDate.getMaximum( Calendar.MONTH )
                   - firstDate.getMinimum( Calendar.MONTH ) + 1;
        // The months per year come to 12 for a Gregorian calendar (MONTH runs 0 to 11). The year
        // difference is negative when the second date falls in an earlier year.
        diff *= ( secondDate.get( Calendar.YEAR ) - firstDate.get( Calendar.YEAR ) );

        /*
         * Now that we've calucated everything for the years, it is time to wrap
         * of the calculation by adding/subtracting the remaining months for the
         * year and this in turn is calculated by subtracting the 2 "months" and
         * get the difference
         */
        diff += ( secondDate.get( Calendar.MONTH ) - firstDate.get( Calendar.MONTH ) );

        // Example: first 2019-03-15, second 2021-01-10. This gives 2 * 12 = 24, plus (0 - 2) = 22,
        // and dayDiff = 10 - 15 = -5, so the result below is 21.
        int dayDiff = secondDate.get( Calendar.DAY_OF_MONTH )
                      - firstDate.get( Calendar.DAY_OF_MONTH );

        /*
         * A partial month does not count: for a positive difference with a
         * negative day difference subtract 1, for a negative difference with a
         * positive day difference add 1.
         */
        if ( diff > 0 && dayDiff < 0 )
        {
            // When diff is 0, no adjustment is made, so two dates in the same month always give 0.
            --diff;
        }
        else if ( diff < 0 && dayDiff > 0 )
        {
            // Example: first 2021-03-10, second 2021-01-20. diff is -2 and dayDiff is 10, so the
            // result is -1.
            ++diff;
        }

        // ----------------------------------------------------------------------
        // return the difference as a number.
        return lookup.getValueFactory().makeNumber( diff );
    }

    /**
     * @serialData Write a version int, followed by the previous data members.
     */
    private void writeObject( final ObjectOutputStream outs ) throws IOException
    {
        // use a version number in case we change out data members format
        outs.writeInt( 0 );

        // The write order must match the read order in readObject.
        outs.writeObject( firstDateInternal );
        outs.writeObject( secondDateInternal );

    }

    /**
     * @serialData Read a version int, followed by the previous data members.
     */
    private void readObject( final ObjectInputStream ins ) throws IOException,
            ClassNotFoundException
    {
        // Read in our version number; No need to check it fo now but will need
        // at some point
        ins.readInt();

        // Fields are read back in the order they were written, after the version int.
        firstDateInternal = ( IRuntimeExpression ) ins.readObject();
        secondDateInternal = ( IRuntimeExpression ) ins.readObject();

    }

}
