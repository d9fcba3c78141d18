package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DiffDateRule;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculate the month difference between two dates.
 * Only used when the days in month constant is not used, and the track days parameter in the date profile is false.
 */
public class MonthOnlyDiff implements DiffDateRule {
    private final Logger logger = LoggerFactory.getLogger(MonthOnlyDiff.class);

    /**
     * Checks if the rule can handle the date diff calculation.
     * @param chronoUnit The unit of time units to calculate the date difference in.
     * @param calculationEngineDateProfile All parameters required for the date diff calculation.
     * @return True if the unit of time is months, if the days in month constant is not present, and track days is false.
     */
    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        boolean notHavingFixedDaysPerMonth = calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInMonth() == null;
        // Only an explicit false track days flag matches, so a null flag is handled by neither
        // this rule nor DefaultMonthDiff.
        boolean notTrackingDays = Boolean.FALSE.equals(calculationEngineDateProfile.getVariableTrackerRuleParameters().getTrackDays());
        return chronoUnit == ChronoUnit.MONTHS && notHavingFixedDaysPerMonth && notTrackingDays;
    }

    /**
     * Calculates the month difference between two dates, ignoring the days.
     * @param startDate The start date.
     * @param endDate The end date.
     * @param calculationEngineDateProfile All parameters required for the date diff calculation.
     * @return The difference between the month values of the two dates.
     */
    @Override
    public Integer calculate(LocalDate startDate, LocalDate endDate, CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running month only diff.");
        // Days are ignored. For example, 2023-01-31 to 2023-02-01 gives 1, and 2022-12-15 to
        // 2023-01-01 gives 1 - 12 + 12 = 1. The result is negative when the end month is earlier.
        return endDate.getMonth().getValue() - startDate.getMonth().getValue() + (endDate.getYear() - startDate.getYear()) * 12;
    }
}
