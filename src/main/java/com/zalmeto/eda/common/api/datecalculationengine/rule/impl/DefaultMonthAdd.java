/*
 * Adds calendar months with LocalDate.plusMonths, which clamps the day to the target month's
 * length. When ignoreLeapYears is exactly TRUE, a result that lands on 29 February is pulled back
 * to the 28th, so a leap day never appears as an end date.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.AddDateRule;

import java.time.LocalDate;
import java.time.Month;
import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultMonthAdd implements AddDateRule {

    /**
     * Day numbers compared and set for February.
     */
    private static final int LEAP_YEAR_LAST_DAY_IN_FEB = 29;
    private static final int NON_LEAP_YEAR_LAST_DAY_IN_FEB = 28;

    private final Logger logger = LoggerFactory.getLogger(DefaultMonthAdd.class);

    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        // Chosen for MONTHS only when no fixed month length is set, the opposite case to the
        // days-in-month rule.
        return ChronoUnit.MONTHS.equals(chronoUnit) &&
                calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInMonth() == null;
    }

    @Override
    public LocalDate calculate(final LocalDate startDate,
                               final Integer period,
                               final CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running default month add.");
        if (!Boolean.TRUE.equals(calculationEngineDateProfile.getDateModifierRuleParameters().getIgnoreLeapYears())) {
            return startDate.plusMonths(period);
        }
        LocalDate endDate = startDate.plusMonths(period);
        // Example: 2024-01-31 plus 1 month clamps to 2024-02-29, which becomes 2024-02-28.
        if (endDate.isLeapYear() && endDate.getMonth().equals(Month.FEBRUARY)
                && endDate.getDayOfMonth() == LEAP_YEAR_LAST_DAY_IN_FEB) {
            return LocalDate.of(endDate.getYear(), endDate.getMonthValue(), NON_LEAP_YEAR_LAST_DAY_IN_FEB);
        }
        return endDate;
    }
}
