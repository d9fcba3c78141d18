/*
 * Adds months as a fixed number of days taken from the profile, so a month here has no calendar
 * length. When the profile ignores leap years, the end date is pushed one more day for each date
 * extractLeapYearDatesInDateRange returns for the provisional range.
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

public class DaysInMonthAdd implements AddDateRule {

    private final Logger logger = LoggerFactory.getLogger(DaysInMonthAdd.class);

    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        return ChronoUnit.MONTHS.equals(chronoUnit) &&
                calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInMonth() != null;
    }

    @Override
    public LocalDate calculate(LocalDate startDate,
                               Integer months,
                               CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running days in month add.");
        // Cast to long before multiplying so large counts do not overflow int. 2023-01-01 plus 2
        // months of 30 days gives 2023-03-02.
        final LocalDate provisionalEndDate = startDate.plusDays(
                months * (long) calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInMonth()
        );

        if (DateCalculationUtility.isLeapYearIgnored(calculationEngineDateProfile)) {
            final List<LocalDate> leapYearDatesInRange =
                    DateCalculationUtility.extractLeapYearDatesInDateRange(startDate, provisionalEndDate);
            // Zero months gives direction 0, so there is no correction. Negative months pull the
            // end date earlier by the same count.
            final int dateRangeDirection = Integer.signum(months);
            return provisionalEndDate.plusDays(leapYearDatesInRange.size() * (long) dateRangeDirection);
        }
        return provisionalEndDate;
    }
}
