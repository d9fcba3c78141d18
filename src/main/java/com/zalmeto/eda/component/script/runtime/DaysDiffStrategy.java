/*
 * Gives the signed whole-day gap between two calendars by subtracting target from source
 * milliseconds and wrapping the day count as a number from the transaction state's value factory.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Calculate the difference between two dates in terms of days
 */
public class DaysDiffStrategy implements IDateDiffStrategy {

	@Override
	public ISMValue calculate(Calendar srcCalendar, Calendar tgtCalendar,
			ITransactionState state) throws ValueException {
		// Positive when the source date is later than the target.
		long diff = srcCalendar.getTimeInMillis()
				- tgtCalendar.getTimeInMillis();
		// The conversion truncates toward zero, so 36 hours (129600000 ms) gives 1 day and -36
		// hours gives -1.
		return state.getValueFactory().makeNumber(
				TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
	}

}
// END DaysDiffStrategy
