/*
 * Adds years as a fixed count of days set in the profile's date constants, and serves the YEARS
 * unit only when that count is present. If leap years are ignored, the result moves one more day
 * for each entry the utility reports between the start and the provisional end.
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

public class DaysInYearAdd implements AddDateRule {

    private final Logger logger = LoggerFactory.getLogger(DaysInYearAdd.class);

    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        return ChronoUnit.YEARS.equals(chronoUnit) &&
                calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInYear() != null;
    }

    @Override
    public LocalDate calculate(LocalDate startDate,
                               Integer chronoUnits,
                               CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running days in year add.");
        // Long arithmetic keeps years times days-in-year from overflowing int. 2 years of 365 days
        // from 2021-01-01 gives 2023-01-01.
        final LocalDate provisionalEndDate = startDate.plusDays(
                chronoUnits * (long) calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInYear()
        );

        if (DateCalculationUtility.isLeapYearIgnored(calculationEngineDateProfile)) {
            final List<LocalDate> leapYearDatesInRange =
                    DateCalculationUtility.extractLeapYearDatesInDateRange(startDate, provisionalEndDate);
            // Only the provisional range is scanned. Direction follows the sign of the count, and
            // zero leaves the provisional date as is.
            final int dateRangeDirection = Integer.signum(chronoUnits);
            return provisionalEndDate.plusDays(leapYearDatesInRange.size() * (long) dateRangeDirection);
        }
        return provisionalEndDate;
    }

}
