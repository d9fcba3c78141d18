package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.util.Calendar;

/**
 * Strategy interface to encapsulate various date difference calculation
 */
public interface IDateDiffStrategy {

	/**
	 * Calculate the data difference between two dates of certain unit
	 * 
	 * @param srcCalendar
	 *            the calendar representing the source date
	 * @param tgtCalendar
	 *            the calendar representing the target date against which the
	 *            date difference calculation is done
	 * @param state
	 *            a transaction state used to expand the calculated date
	 *            difference into {@linkplain ISMValue}
	 * @return the calculated date difference
	 * @throws ValueException
	 *             thrown if fail expanding into {@linkplain ISMValue}
	 */
	public ISMValue calculate(Calendar srcCalendar, Calendar tgtCalendar,
			ITransactionState state) throws ValueException;
}
