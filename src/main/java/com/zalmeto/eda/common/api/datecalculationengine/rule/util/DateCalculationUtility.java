/*
 * Static helpers for leap days: one lists every 29 February inside a date range, and the other
 * reads the ignore-leap-years flag from a profile's date-modifier parameters. The private
 * constructor prevents instances.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.util;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;

import java.time.LocalDate;
import java.time.Month;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class DateCalculationUtility {

    private DateCalculationUtility() {
    }

    /**
     * Argument order does not matter. Only 29 February days from the earlier to the later date,
     * both included, are returned, so 2023-06-01 to 2024-01-15 yields none.
     */
    public static List<LocalDate> extractLeapYearDatesInDateRange(LocalDate startDate, LocalDate endDate) {
        int minimumYear = Integer.min(startDate.getYear(), endDate.getYear());
        int maximumYear = Integer.max(startDate.getYear(), endDate.getYear());
        LocalDate minimumDate = startDate.isAfter(endDate) ? endDate : startDate;
        LocalDate maximumDate = startDate.isAfter(endDate) ? startDate : endDate;
        // Leap years are filtered first because LocalDate.of throws for 29 February in a common
        // year; for 2024-03-10 and 2020-01-01 the result is 2020-02-29 then 2024-02-29, in
        // ascending order.
        return IntStream.rangeClosed(minimumYear, maximumYear)
                        .filter(year -> LocalDate.of(year, 1, 1).isLeapYear())
                        .mapToObj(leapYear -> LocalDate.of(leapYear, Month.FEBRUARY, 29))
                        .filter(leapDay -> !leapDay.isBefore(minimumDate) && !leapDay.isAfter(maximumDate))
                        .collect(Collectors.toList());
    }

    public static boolean isLeapYearIgnored(CalculationEngineDateProfile calculationEngineDateProfile) {
        // Only an explicit TRUE counts, so a null flag reads as false instead of failing on
        // unboxing.
        return Boolean.TRUE.equals(calculationEngineDateProfile.getDateModifierRuleParameters().getIgnoreLeapYears());
    }
}
