/*
 * Returns the signed number of calendar days between two dates, end minus start, for profiles that
 * do not use working days. When ignoreLeapYears is exactly TRUE, it subtracts one day per entry
 * the utility reports, in the direction of the range.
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

public class DefaultDayDiff implements DiffDateRule {

    private final Logger logger = LoggerFactory.getLogger(DefaultDayDiff.class);

    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        return ChronoUnit.DAYS.equals(chronoUnit) &&
                Boolean.FALSE.equals(calculationEngineDateProfile.getDateModifierRuleParameters().getUseWorkingDays());
    }

    @Override
    public Integer calculate(LocalDate startDate,
                             LocalDate endDate,
                             CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running default day diff.");
        // Throws ArithmeticException if the gap does not fit an int.
        final int numberOfDaysDiff = Math.toIntExact(ChronoUnit.DAYS.between(startDate, endDate));

        // Checks the flag directly, so null behaves like FALSE.
        if (!Boolean.TRUE.equals(calculationEngineDateProfile.getDateModifierRuleParameters().getIgnoreLeapYears())) {
            return numberOfDaysDiff;
        }

        final List<LocalDate> leapYearDatesInRange =
                DateCalculationUtility.extractLeapYearDatesInDateRange(startDate, endDate);
        final int dateRangeDirection = Integer.signum(numberOfDaysDiff);
        // Example: with one reported entry, 29 days forward becomes 28 and 29 days backward
        // becomes -28. Equal dates give 0.
        return Math.toIntExact(ChronoUnit.DAYS.between(startDate, endDate) - (leapYearDatesInRange.size() * dateRangeDirection));
    }
}
