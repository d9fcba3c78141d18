/*
 * Contract for rules that count units between two dates, with helpers that correct a count for
 * month ends and for leap years a profile disregards.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;

import java.time.LocalDate;

public interface DiffDateRule extends DateRule{

    Integer calculate(LocalDate start, LocalDate end, CalculationEngineDateProfile calculationEngineDateProfile);

    /**
     * Moves result one step away from zero when the later date is the last day of its month but
     * has a smaller day number than the earlier date. For example, 2023-01-31 to 2023-02-28 turns
     * 0 into 1, and the swapped pair turns it into -1.
     */
    default Integer adjustedForEndOfMonth(final LocalDate start,
                                          final LocalDate end,
                                          final Boolean ignoreLeapYear,
                                          Integer result) {
        final LocalDate localStartDate = end.isBefore(start) ? end : start;
        final LocalDate localEndDate = end.isBefore(start) ? start : end;
        //obtain day of the month
        final int startDay = localStartDate.getDayOfMonth();
        final int endDay = localEndDate.getDayOfMonth();
        final int lastDayOfTheMonth = localEndDate.getMonth().length(isLeapYear(localEndDate, ignoreLeapYear));
        //if date is end of month and less than date from start
        if(endDay == lastDayOfTheMonth && endDay < startDay) {
            if(end.isBefore(start)) {
                result--;
            } else {
                result++;
            }
        }
        return result;
    }

    /**
     * When ignoreLeapYear is true, every year counts as common, so February ends on the 28th. A
     * null flag throws on unboxing.
     */
    default boolean isLeapYear(final LocalDate date, final Boolean ignoreLeapYear) {
        if (ignoreLeapYear) {
            return false;
        }
        return date.isLeapYear();
    }
}
