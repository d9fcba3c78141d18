/*
 * Computes the gap between two calendar dates as one number, years times 1000 plus leftover days,
 * using only the year and day-of-year fields.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.util.Calendar;

public class YearsAndDaysDiffStrategy implements IDateDiffStrategy {
    @Override
    public ISMValue calculate(Calendar srcCalendar, Calendar tgtCalendar, ITransactionState txState)
            throws ValueException {

        int dayOfYearSrc = srcCalendar.get(Calendar.DAY_OF_YEAR);
        int dayOfYearTgt = tgtCalendar.get(Calendar.DAY_OF_YEAR);
        int yearSrc = srcCalendar.get(Calendar.YEAR);
        int yearTgt = tgtCalendar.get(Calendar.YEAR);

        // Borrow a year's worth of days when the target day lies later in the year
        if (dayOfYearTgt > dayOfYearSrc) {
            yearSrc--;
            // The days borrowed are the length of the year before the source year. Example: source
            // year 5 day 10, target year 4 day 20. Year 4 is leap, so the days become 376 and the
            // result is 0*1000 + 356 = 356.
            dayOfYearSrc += (yearSrc % 4 == 0 && yearSrc % 100 != 0) || yearSrc % 400 == 0 ? 366 : 365;
        }

        // Encoded as years * 1000 + days
        return txState.getValueFactory().makeNumber((yearSrc - yearTgt) * 1000 + (dayOfYearSrc - dayOfYearTgt));
    }
}
