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
 * This class represents a runtime expression to determine the difference between two dates in whole days.
 */
public class RuntimeDaysExpression implements IRuntimeExpression {

    /**
     * Version UID for serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The number of milliseconds per day.
     */
    private static final long MILLIS_IN_DAY = 1000L * 60 * 60 * 24;
    
    /**
     * The first date for comparison.
     */
    private IRuntimeExpression firstDateInternal;
    
    /**
     * The second date for comparison.
     */
    private IRuntimeExpression secondDateInternal;
    
    /**
     * This is the constructor for the difference in days expression.
     * 
     * @param firstDate One of the dates for comparison.
     * @param secondDate The other date for comparison.
     */
    public RuntimeDaysExpression(final IRuntimeExpression firstDate,
            final IRuntimeExpression secondDate) {
        
        if (firstDate == null) {
            throw new IllegalArgumentException("firstDate may not be null");   
        }
        else if (secondDate == null) {
            throw new IllegalArgumentException("secondDate may not be null");
        }
        
        this.firstDateInternal = firstDate;
        this.secondDateInternal = secondDate;
    }
   
    
    /**
     * {@inheritDoc}
     * <p>
     * This implementation finds the difference in days between two dates, counting
     * any part of a day as a whole day. The result is negative when the second date
     * lies before the first.
     * </p>
     */
    @Override
    public final ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {

        Calendar startDate;
        
		try {
			// Each operand has its own try, so SS0038 names the operand that failed.
			startDate = DateHelper.getCalendar(this.firstDateInternal.execute(lookup), lookup);
		} catch (ValueException ve) {
			AExceptionManager.instance().logError(ve);
			throw ScriptExceptionHelper.formatException("SS0038",
	                new String[] {this.firstDateInternal.toString()});
		} 
        
		Calendar endDate;
		try {
			endDate = DateHelper.getCalendar(this.secondDateInternal.execute(lookup), lookup);
		} catch (ValueException ve) {
			AExceptionManager.instance().logError(ve);
			throw ScriptExceptionHelper.formatException("SS0038",
	                new String[] {this.secondDateInternal.toString()});
		}
 
        // The sign is handled inside daysBetweenCorrect: a second date before the first gives a
        // negative count.
        long days = daysBetweenCorrect(startDate, endDate);
      
        // The cast to int only wraps for spans of over two billion days.
        return lookup.getValueFactory().makeNumber((int)days);
    }
    
    /**
     * Counts the number of days between two Calendars, in either order.
     * 
     * 
     * @param startDate  the start date
     * @param endDate  the end date
     * @return long the number of days
     */
    private static long daysBetweenCorrect(
            final Calendar startDate, final Calendar endDate) {
    	
    	long ds = 0;
        // Equal dates take the else branch and give 0.
        if (endDate.before(startDate)) {
        	ds -= daysBetween(endDate, startDate);
        } else {
        	ds = daysBetween(startDate, endDate);
        }
        
        return ds;
    }
    
    /**
     * Counts the days from an earlier to a later Calendar, rounding a part day up.
     * 
     * @param startDate  the earlier date
     * @param endDate  the later date
     * @return the number of days
     */
    private static long daysBetween(
            final Calendar startDate, final Calendar endDate) {
    	long dsb = 0;
        // A clone is used so that the caller's calendar is never changed.
        Calendar date = (Calendar) startDate.clone();
        date.add(Calendar.SECOND, 1);
        	// dates no more than a second apart count as zero days
        if (date.before(endDate)) {
        	// This first estimate is whole 24-hour blocks less one, which the loops then correct
        	// by calendar days. Example: 1 Jan 00:00 to 3 Jan 12:00 gives 2 - 1 = 1, and the loop
        	// below then steps to 3, rounding the half day up. 1 Jan 00:00 to 3 Jan 00:00 gives 2,
        	// because of the added second.
        	int plusFactor = (int) ((endDate.getTimeInMillis() - startDate.getTimeInMillis()) / MILLIS_IN_DAY) - 1 ;
        	date.add(Calendar.DAY_OF_MONTH, plusFactor);
        	dsb += plusFactor;
        	// Steps back until the date is not past the end. This covers estimates that overshoot
        	// when calendar days differ from 24 hours.
        	while (date.after(endDate)) {
        		date.add(Calendar.DAY_OF_MONTH, -1);
        		dsb -= 1; 
        	}
        	
        	// Stops at the first step at or after the end, so a part day counts as a whole day.
        	while (date.before(endDate)) {
        		date.add(Calendar.DAY_OF_MONTH, 1);
        		dsb += 1; 
        	}
        }
        
        return dsb;
      }
    
    /**
     * Allows the expression to be serialized correctly.
     * 
     * @param outs  object output stream
     * @throws IOException  if serialization possibility
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
        // The leading int marks the stream layout. The field order must match readObject.
        outs.writeInt(0); // version
        outs.writeObject(this.firstDateInternal);
        outs.writeObject(this.secondDateInternal);
    }

    /**
     * Allows the expression to be de-serialized correctly.
     * 
     * @param ins  object input stream
     * @throws IOException  incorrect version number
     * @throws ClassNotFoundException  wrong class type
     */
    private void readObject(final ObjectInputStream ins) throws IOException,
            ClassNotFoundException {
        ins.readInt(); // version
        this.firstDateInternal = (IRuntimeExpression)ins.readObject();
        this.secondDateInternal = (IRuntimeExpression)ins.readObject();
    }
}
