/*
 * Counts the calendar years, 1 January to 31 December, that lie wholly inside a date range given
 * in either direction. canHandle picks this rule only for YEARS with no fixed year length,
 * non-financial years and both flags on. calculate walks candidate years from the start year and
 * keeps those isCompleteYear accepts.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DiffDateRule;

import java.time.LocalDate;
import java.time.Month;
import java.time.Year;
import java.time.temporal.ChronoUnit;
import java.util.stream.LongStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counts the calendar years that lie wholly inside the range.
 */
public class CompleteYearDiff implements DiffDateRule {

    private final Logger logger = LoggerFactory.getLogger(CompleteYearDiff.class);

    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        // useFinancialYears must be exactly FALSE. A null value leaves the rule unselected, just
        // as a null TRUE-flag does.
        return ChronoUnit.YEARS.equals(chronoUnit) &&
                calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInYear() == null &&
                Boolean.FALSE.equals(calculationEngineDateProfile.getDateModifierRuleParameters().getUseFinancialYears()) &&
                Boolean.TRUE.equals(calculationEngineDateProfile.getVariableTrackerRuleParameters().getTrackMonths()) &&
                Boolean.TRUE.equals(calculationEngineDateProfile.getCountCompletionRuleParameters().getCountCompleteYear());
    }

    @Override
    public Integer calculate(LocalDate startDate,
                             LocalDate endDate,
                             CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running complete year diff.");
        final Year startDateYear = Year.from(startDate);
        // YEARS.between on the dates counts whole years by anniversary, not calendar years.
        // Example: 2020-07-01 to 2021-06-30 gives 0, so only 2020 is checked and the result is 0.
        final long numberOfYearsBetweenDates = ChronoUnit.YEARS.between(startDate, endDate);
        // Direction is 0 for dates under a year apart, so only the start year is examined. A
        // reversed range gives -1 and walks backward from the start year.
        final int dateRangeDirection = Integer.signum((int) numberOfYearsBetweenDates);
        // The closed range adds one year past the truncated YEARS.between. Example: 2020-01-01 to
        // 2022-12-31 gives between = 2, checks 2020 to 2022, and returns 3.
        return (int) LongStream.rangeClosed(0l, Math.abs(numberOfYearsBetweenDates))
                .mapToObj(value -> startDateYear.plusYears(value * dateRangeDirection))
                .filter(year -> isCompleteYear(year, startDate, endDate))
                .count();
    }

    private boolean isCompleteYear(final Year year,
                                             final LocalDate startDate,
                                             final LocalDate endDate) {
        final LocalDate firstDayOfYear = year.atDay(1);
        // Built from DECEMBER 31 so the end is the year's last day whatever its length.
        final LocalDate lastDayOfYear = LocalDate.of(year.getValue(), Month.DECEMBER, 31);

        // Equal dates take the second branch, which needs endDate on or before 1 January and
        // startDate on or after 31 December at once, so they never count.
        return startDate.isBefore(endDate)
                ? !startDate.isAfter(firstDayOfYear) && !endDate.isBefore(lastDayOfYear)
                : !endDate.isAfter(firstDayOfYear) && !startDate.isBefore(lastDayOfYear);
    }
}
