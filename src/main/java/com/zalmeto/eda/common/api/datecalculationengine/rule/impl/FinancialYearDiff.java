package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DiffDateRule;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculate the difference between two dates in financial years.
 * The whole years from the first financial year start on or after the earlier date to the later date are counted.
 */
public class FinancialYearDiff implements DiffDateRule {
    private final Logger logger = LoggerFactory.getLogger(FinancialYearDiff.class);

    /**
     * Checks if the rule can handle the date diff calculation.
     * @param chronoUnit The unit of time units to calculate the date difference in.
     * @param calculationEngineDateProfile All parameters required for the date diff calculation.
     * @return True if the unit of time is years, use financial year is true, financial year start is present, and days in year is not present.
     */
    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        // Track months and count complete year are not checked here. Only a non-null financial
        // year start is required, because calculate reads its month and day.
        boolean useFinancialYear = Boolean.TRUE.equals(calculationEngineDateProfile.getDateModifierRuleParameters().getUseFinancialYears());
        boolean hasFinancialYearStart = calculationEngineDateProfile.getDateConstantsRuleParameters().getFinancialYearStart() != null;
        boolean notHavingFixedDaysPerYear = calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInYear() == null;
        return chronoUnit == ChronoUnit.YEARS && useFinancialYear && hasFinancialYearStart && notHavingFixedDaysPerYear;
    }

    /**
     * Calculates the number of financial years between two dates.
     * @param startDate The start date.
     * @param endDate The end date.
     * @param calculationEngineDateProfile All parameters required for the date diff calculation.
     * @return The difference between the two dates, in financial years.
     */
    @Override
    public Integer calculate(LocalDate startDate, LocalDate endDate, CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running financial year diff.");
        // The dates are ordered so the checkpoint search always moves forward. The sign is
        // restored by the adjuster at the end.
        boolean isEndBeforeStart = endDate.isBefore(startDate);
        LocalDate workingStartDate = isEndBeforeStart ? endDate : startDate;
        LocalDate workingEndDate = isEndBeforeStart ? startDate : endDate;
        LocalDate financialCheckpoint = LocalDate.of(
                workingStartDate.getYear(),
                calculationEngineDateProfile.getDateConstantsRuleParameters().getFinancialYearStart().getMonth(),
                calculationEngineDateProfile.getDateConstantsRuleParameters().getFinancialYearStart().getDayOfMonth()
        );

        // A checkpoint equal to the earlier date is kept, so a period that starts on the financial
        // year start counts from that day.
        if (financialCheckpoint.isBefore(workingStartDate)) {
            financialCheckpoint = financialCheckpoint.plusYears(1);
        }

        // If the financial checkpoint is after the end date, then there is no financial year to add on to the total.
        // If the financial checkpoint is before the end date, then the number of months between the checkpoint and end date need to be added on to the total.
        int value = financialCheckpoint.isBefore(workingEndDate) ? Math.toIntExact(ChronoUnit.MONTHS.between(financialCheckpoint, workingEndDate)) : 0;

        // If the end date is before the start date, use -1 as the multiplier, so the output is negative.
        int adjuster = isEndBeforeStart ? -1 : 1;

        // Integer division drops partial years, so 23 months gives 1. Dividing before negating
        // keeps reversed inputs symmetric, giving -1 rather than -2.
        return value / 12 * adjuster;
    }
}
