package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DiffDateRule;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculate the year difference between two dates.
 * Requires track months to be true, so that the diff can be adjusted correctly.
 * Not used if count complete year only is true, as that requires a different calculation.
 */
public class DefaultYearDiff implements DiffDateRule {
    private final Logger logger = LoggerFactory.getLogger(DefaultYearDiff.class);

    /**
     * Checks if the rule can handle the date diff calculation.
     * @param chronoUnit The unit of time units to calculate the date difference in.
     * @param calculationEngineDateProfile All parameters required for the date diff calculation.
     * @return True if the unit of time is years, use financial year is false, days in year is not present, track months is true, and the count complete year only parameter is false.
     */
    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        // Only explicit false flags and a null days in year select this rule, so a null financial
        // year or count complete year flag never matches.
        boolean notUsingFinancialYear = Boolean.FALSE.equals(calculationEngineDateProfile.getDateModifierRuleParameters().getUseFinancialYears());
        boolean notHavingFixedDaysPerYear = calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInYear() == null;
        boolean trackMonths = Boolean.TRUE.equals(calculationEngineDateProfile.getVariableTrackerRuleParameters().getTrackMonths());
        boolean notCountCompleteYearOnly = Boolean.FALSE.equals(calculationEngineDateProfile.getCountCompletionRuleParameters().getCountCompleteYear());
        return chronoUnit == ChronoUnit.YEARS && notUsingFinancialYear && notHavingFixedDaysPerYear && trackMonths && notCountCompleteYearOnly;
    }

    /**
     * Calculates the full year difference between two dates.
     * @param startDate The start date.
     * @param endDate The end date.
     * @param calculationEngineDateProfile All parameters required for the date diff calculation.
     * @return The number of years between the two dates.
     */
    @Override
    public Integer calculate(LocalDate startDate, LocalDate endDate, CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running default year diff.");
        // YEARS.between counts complete years only and is negative when the end is earlier. For
        // example, 2020-02-29 to 2021-02-28 gives 0, which is why February pairs get adjusted.
        Integer result = Math.toIntExact(ChronoUnit.YEARS.between(startDate, endDate));

        // If both dates are in February, adjust the result for the end of the month.
        if (startDate.getMonthValue() == 2 && endDate.getMonthValue() == 2) {
            result = adjustedForEndOfMonth(startDate, endDate, calculationEngineDateProfile.getDateModifierRuleParameters().getIgnoreLeapYears(), result);
        }
        
        return result;
    }
}
