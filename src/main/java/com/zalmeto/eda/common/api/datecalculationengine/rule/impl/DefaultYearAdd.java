package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.AddDateRule;

import java.time.LocalDate;
import java.time.Month;
import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Add years to the given date.
 */
public class DefaultYearAdd implements AddDateRule {
    /**
     * Used only to replace a February 29th result; the month is always February at that point.
     */
    private static final int LAST_DAY_OF_FEB_IGNORING_LEAP_YEAR = 28;
    private static final int LAST_DAY_OF_FEB_ON_LEAP_YEAR = 29;
    private final Logger logger = LoggerFactory.getLogger(DefaultYearAdd.class);

    /**
     * Checks if the rule can handle the date add calculation.
     * @param chronoUnit The unit of time to add.
     * @param calculationEngineDateProfile All parameters required for the date add calculation.
     * @return True if the unit of time is years and days in year is not present.
     */
    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        return ChronoUnit.YEARS.equals(chronoUnit) && calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInYear() == null;
    }

    /**
     * Add the given number of years to the date.
     * @param startDate The date to adjust.
     * @param chronoUnits The number of years to add to the date.
     * @param calculationEngineDateProfile All parameters required for the date add calculation.
     * @return The new date.
     */
    @Override
    public LocalDate calculate(LocalDate startDate, Integer chronoUnits, CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running default year add.");
        // plusYears moves February 29th to the 28th when the target year is not a leap year. For
        // example, 2020-02-29 plus 1 year gives 2021-02-28. Negative values subtract years, and a
        // null count fails on unboxing.
        LocalDate result = startDate.plusYears(chronoUnits);

        // If the result date is February 29th on a leap year, and ignoreLeapYears is true, then return February 28th.
        if (Boolean.TRUE.equals(calculationEngineDateProfile.getDateModifierRuleParameters().getIgnoreLeapYears())
                && result.isLeapYear() && LocalDate.of(result.getYear(), Month.FEBRUARY, LAST_DAY_OF_FEB_ON_LEAP_YEAR).isEqual(result)) {
            // Reached only for February 29th, so getMonthValue() is always 2 here.
            return LocalDate.of(result.getYear(), result.getMonthValue(), LAST_DAY_OF_FEB_IGNORING_LEAP_YEAR);
        } else {
            return result;
        }
    }
}
