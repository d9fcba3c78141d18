/*
 * Converts the day count between two dates into whole years of the profile's fixed year length,
 * optionally leaving leap dates out first. canHandle selects it for YEARS whenever daysInYear is
 * set, with no other flag checked.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.impl;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DiffDateRule;
import com.zalmeto.eda.common.api.datecalculationengine.rule.util.DateCalculationUtility;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Whole years of a fixed length in the profile. Division truncates toward zero.
 */
public class DaysInYearDiff implements DiffDateRule {

    private final Logger logger = LoggerFactory.getLogger(DaysInYearDiff.class);

    @Override
    public Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
        return ChronoUnit.YEARS.equals(chronoUnit) &&
                calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInYear() != null;
    }

    @Override
    public Integer calculate(LocalDate startDate,
                             LocalDate endDate,
                             CalculationEngineDateProfile calculationEngineDateProfile) {
        logger.debug("Running days in year diff.");
        // Negative when endDate precedes startDate. toIntExact throws ArithmeticException when the
        // span exceeds an int.
        final int daysBetweenRange = Math.toIntExact(ChronoUnit.DAYS.between(startDate, endDate));
        final int lengthOfDaysInYear = calculationEngineDateProfile.getDateConstantsRuleParameters().getDaysInYear();
        if (DateCalculationUtility.isLeapYearIgnored(calculationEngineDateProfile)) {
            final List<LocalDate> leapYearDatesInDateRange = DateCalculationUtility.extractLeapYearDatesInDateRange(startDate, endDate);
            // Leap dates are taken off with the span's sign, so a reversed range also moves toward
            // zero. Example: 731 days holding one leap date with daysInYear 365 gives 730 / 365 =
            // 2, and -731 gives -2.
            return (daysBetweenRange - Integer.signum(daysBetweenRange) * leapYearDatesInDateRange.size()) / lengthOfDaysInYear;
        }
        // Example: 730 days with daysInYear 365 gives 2, and 729 gives 1. A daysInYear of 0 throws
        // ArithmeticException.
        return daysBetweenRange / lengthOfDaysInYear;
    }
}
