/*
 * Counts months between two dates as whole blocks of a fixed day length from the profile,
 * optionally discounting the dates the leap-year utility finds in the range.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DiffDateRule;
import com.zalmeto.eda.common.api.datecalculationengine.rule.util.DateCalculationUtility;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaysInMonthDiff implements DiffDateRule {

    private final Logger logger = LoggerFactory.getLogger(DaysInMonthDiff.class);

    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        return ChronoUnit.MONTHS.equals(chronoUnit) &&
                calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInMonth() != null;
    }

    @Override
    public Integer calculate(LocalDate startDate,
                             LocalDate endDate,
                             CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running days in month diff.");
        // Signed day count; toIntExact throws ArithmeticException if it leaves int range.
        final int numberOfDays = Math.toIntExact(ChronoUnit.DAYS.between(startDate, endDate));
        final int lengthOfDaysInMonth = calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInMonth();
        if (DateCalculationUtility.isLeapYearIgnored(calculationEngineDateProfile)) {
            final List<LocalDate> leapYearDatesInDateRange = DateCalculationUtility.extractLeapYearDatesInDateRange(startDate, endDate);
            // The discount follows the sign of the day count, so it shrinks the magnitude either
            // way.
            return (numberOfDays - Integer.signum(numberOfDays) * leapYearDatesInDateRange.size()) / lengthOfDaysInMonth;
        }
        // Integer division truncates toward zero: with 30-day months, 60 days gives 2 and -59
        // gives -1. A month length of 0 throws ArithmeticException.
        return numberOfDays / lengthOfDaysInMonth;
    }
}
