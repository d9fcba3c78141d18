package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DiffDateRule;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculate the month difference between two dates.
 * Requires track days to be true, so that the diff can be adjusted correctly.
 * Not used if count complete month only is true, as that requires a different calculation.
 */
public class DefaultMonthDiff implements DiffDateRule {
    private final Logger logger = LoggerFactory.getLogger(DefaultMonthDiff.class);

    /**
     * Checks if the rule can handle the date diff calculation.
     * @param chronoUnit The unit of time units to calculate the date difference in.
     * @param calculationEngineDateProfile All parameters required for the date diff calculation.
     * @return True if the unit of time is months, days in month is not present, track days is true, and the count complete month only parameter is false.
     */
    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        // Only an explicit false for count complete month matches, so a null flag never selects
        // this rule. The same holds for a null track days flag.
        boolean notHavingFixedDaysPerMonth = calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInMonth() == null;
        boolean trackDays = Boolean.TRUE.equals(calculationEngineDateProfile.getVariableTrackerRuleParameters().getTrackDays());
        boolean notCountCompleteMonthOnly = Boolean.FALSE.equals(calculationEngineDateProfile.getCountCompletionRuleParameters().getCountCompleteMonth());
        return chronoUnit == ChronoUnit.MONTHS && notHavingFixedDaysPerMonth && trackDays && notCountCompleteMonthOnly;
    }

    /**
     * Calculates the full month difference between two dates.
     * @param startDate The start date.
     * @param endDate The end date.
     * @param calculationEngineDateProfile All parameters required for the date diff calculation.
     * @return The number of months between the two dates.
     */
    @Override
    public Integer calculate(LocalDate startDate, LocalDate endDate, CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running default month diff.");
        // MONTHS.between counts complete months only and is negative when the end is earlier. For
        // example, 2023-01-31 to 2023-02-28 gives 0. toIntExact throws ArithmeticException if the
        // count exceeds the int range.
        Integer result = Math.toIntExact(ChronoUnit.MONTHS.between(startDate, endDate));

        // The raw count is passed on before it is returned. A null ignoreLeapYears is passed
        // through unchanged.
        return adjustedForEndOfMonth(startDate, endDate, calculationEngineDateProfile.getDateModifierRuleParameters().getIgnoreLeapYears(), result);
    }
}
