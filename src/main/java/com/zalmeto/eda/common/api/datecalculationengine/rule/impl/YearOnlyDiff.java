package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DiffDateRule;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculate the year difference between two dates.
 * Only used when the days in year constant is not used, and the track months parameter in the date profile is false.
 */
public class YearOnlyDiff implements DiffDateRule {
    private final Logger logger = LoggerFactory.getLogger(YearOnlyDiff.class);

    /**
     * Checks if the rule can handle the date diff calculation.
     * @param chronoUnit The unit of time units to calculate the date difference in.
     * @param calculationEngineDateProfile All parameters required for the date diff calculation.
     * @return True if the unit of time is years, use financial year is false, if the days in year constant is not present, and track months is false.
     */
    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        // Track months must be explicitly false here but true in DefaultYearDiff. A null flag
        // therefore matches neither rule.
        boolean notUsingFinancialYear = Boolean.FALSE.equals(calculationEngineDateProfile.getDateModifierRuleParameters().getUseFinancialYears());
        boolean notHavingFixedDaysPerYear = calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInYear() == null;
        boolean notTrackingMonths = Boolean.FALSE.equals(calculationEngineDateProfile.getVariableTrackerRuleParameters().getTrackMonths());
        return chronoUnit == ChronoUnit.YEARS && notUsingFinancialYear && notHavingFixedDaysPerYear && notTrackingMonths;
    }

    /**
     * Calculates the year difference between two dates, ignoring months and days.
     * @param startDate The start date.
     * @param endDate The end date.
     * @param calculationEngineDateProfile All parameters required for the date diff calculation.
     * @return The difference between the year values of the two dates.
     */
    @Override
    public Integer calculate(LocalDate startDate, LocalDate endDate, CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running year only diff.");
        // Months and days are ignored. For example, 2022-12-31 to 2023-01-01 gives 1, and reversed
        // dates give a negative value.
        return endDate.getYear() - startDate.getYear();
    }
}
