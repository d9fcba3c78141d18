/*
 * Adds plain calendar days to a date when the profile says working days are not in use. Under a
 * profile that ignores leap years, each entry the utility returns for the range adds one more day
 * in the direction of travel, so the end lands that many days further out.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.AddDateRule;
import com.zalmeto.eda.common.api.datecalculationengine.rule.util.DateCalculationUtility;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultDayAdd implements AddDateRule {

    private final Logger logger = LoggerFactory.getLogger(DefaultDayAdd.class);

    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        // Matches only when useWorkingDays is exactly FALSE; a null value leaves this rule out.
        return ChronoUnit.DAYS.equals(chronoUnit) &&
                Boolean.FALSE.equals(calculationEngineDateProfile.getDateModifierRuleParameters().getUseWorkingDays());
    }

    @Override
    public LocalDate calculate(final LocalDate startDate,
                               final Integer days,
                               final CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running default day add.");
        final LocalDate provisionalEndDate = startDate.plusDays(days);

        if (DateCalculationUtility.isLeapYearIgnored(calculationEngineDateProfile)) {
            final List<LocalDate> leapYearDatesInRange =
                    DateCalculationUtility.extractLeapYearDatesInDateRange(startDate, provisionalEndDate);
            final int dateRangeDirection = Integer.signum(days);
            // Example: if the utility returns one entry for the range, plus 10 days ends 11 days
            // after the start, and minus 10 ends 11 days before it.
            return provisionalEndDate.plusDays(leapYearDatesInRange.size() * (long) dateRangeDirection);
        }
        return provisionalEndDate;
    }
}
