/*
 * Counts the calendar months that a date range covers in full, from first day to last. calculate
 * walks every year-month the range touches, starting at the start date's month and stepping toward
 * the end date's month, and keeps those that isCompleteMonth accepts. The count is never negative,
 * whichever way the range runs.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DiffDateRule;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.stream.LongStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompleteMonthDiff implements DiffDateRule {

    private final Logger logger = LoggerFactory.getLogger(CompleteMonthDiff.class);

    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        // Applies only to months with no fixed month length set, and only when both the track-days
        // and count-complete-month flags are exactly TRUE. Null flags do not match.
        return ChronoUnit.MONTHS.equals(chronoUnit) &&
                calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInMonth() == null &&
                Boolean.TRUE.equals(calculationEngineDateProfile.getVariableTrackerRuleParameters().getTrackDays()) &&
                Boolean.TRUE.equals(calculationEngineDateProfile.getCountCompletionRuleParameters().getCountCompleteMonth());
    }

    @Override
    public Integer calculate(LocalDate startDate,
                             LocalDate endDate,
                             CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running complete month diff.");
        final YearMonth startDateYearMonth = YearMonth.from(startDate);
        final long numberOfMonthsBetweenDates = ChronoUnit.MONTHS.between(startDateYearMonth, YearMonth.from(endDate));
        // Direction is -1, 0 or 1, so the walk runs backward through the months when the end date
        // comes first.
        final int dateRangeDirection = Integer.signum((int) numberOfMonthsBetweenDates);

        // MONTHS.between on the year-months counts calendar months, excluding the end month. The closed range
        // takes one more month to include it. Example: 2023-01-01 to 2023-03-31 gives between = 2,
        // checks Jan, Feb and Mar, and returns 3. With signum 0, only the start month is checked:
        // 2023-01-01 to 2023-01-31 returns 1.
        return (int) LongStream.rangeClosed(0l, Math.abs(numberOfMonthsBetweenDates))
                .mapToObj(value -> startDateYearMonth.plusMonths(value * dateRangeDirection))
                .filter(yearMonth -> isCompleteMonth(yearMonth, startDate, endDate))
                .count();
    }

    private boolean isCompleteMonth(final YearMonth yearMonth,
                                    final LocalDate startDate,
                                    final LocalDate endDate) {
        final LocalDate firstDayOfMonth = yearMonth.atDay(1);
        final LocalDate lastDayOfMonth = yearMonth.atEndOfMonth();

        // A month counts when the range covers both its first and last day. If the start is not
        // before the end, the roles swap, and equal dates never cover a whole month. Example:
        // 2023-01-15 to 2023-03-31 rejects January and returns 2.
        return startDate.isBefore(endDate)
                ? !startDate.isAfter(firstDayOfMonth) && !endDate.isBefore(lastDayOfMonth)
                : !endDate.isAfter(firstDayOfMonth) && !startDate.isBefore(lastDayOfMonth);
    }


}
