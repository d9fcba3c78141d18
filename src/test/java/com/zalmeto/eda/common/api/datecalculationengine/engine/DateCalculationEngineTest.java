package com.zalmeto.eda.common.api.datecalculationengine.engine;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile.DateProfileBuilder;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DateProfileRulesProvider;

import org.junit.Test;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;

/**
 * The date engine on its own, one profile for each rule of DateProfileRulesProvider.
 */
public class DateCalculationEngineTest {

    private final DateCalculationEngine engine = new DateCalculationEngine(new DateProfileRulesProvider());

    private static DateProfileBuilder profile() {
        return CalculationEngineDateProfile.builder();
    }

    private Integer diff(String from, String to, ChronoUnit unit, DateProfileBuilder profile) {
        return engine.dateDifference(LocalDate.parse(from), LocalDate.parse(to), unit, profile.build());
    }

    private String add(String from, ChronoUnit unit, int period, DateProfileBuilder profile) {
        return String.valueOf(engine.dateAddition(LocalDate.parse(from), unit, period, profile.build()));
    }

    @Test
    public void dayAndMonthDifferences() {
        // DefaultDayDiff, with and without leap days
        assertEquals(Integer.valueOf(366), diff("2024-01-01", "2025-01-01", ChronoUnit.DAYS, profile()));
        assertEquals(Integer.valueOf(365), diff("2024-01-01", "2025-01-01", ChronoUnit.DAYS,
                profile().withIgnoreLeapYears(true)));
        // DefaultMonthDiff: complete months by day of month
        assertEquals(Integer.valueOf(2), diff("2023-01-15", "2023-04-14", ChronoUnit.MONTHS, profile()));
        // MonthOnlyDiff: calendar months only
        assertEquals(Integer.valueOf(3), diff("2023-01-15", "2023-04-14", ChronoUnit.MONTHS,
                profile().withTrackDays(false)));
        // CompleteMonthDiff: whole calendar months inside the range (February and March)
        assertEquals(Integer.valueOf(2), diff("2023-01-15", "2023-04-14", ChronoUnit.MONTHS,
                profile().withCountCompleteMonth(true)));
        // DaysInMonthDiff: 89 days of 30
        assertEquals(Integer.valueOf(2), diff("2023-01-15", "2023-04-14", ChronoUnit.MONTHS,
                profile().withDaysInMonth(30)));
    }

    @Test
    public void monthEndAndReversedRanges() {
        // CompleteMonthDiff: February lies wholly inside 31 January to 28 February
        assertEquals(Integer.valueOf(1), diff("2023-01-31", "2023-02-28", ChronoUnit.MONTHS,
                profile().withCountCompleteMonth(true)));
        // a skipped leap day shortens a reversed range as it does a forward one
        assertEquals(Integer.valueOf(-1), diff("2024-03-31", "2024-01-31", ChronoUnit.MONTHS,
                profile().withDaysInMonth(30).withIgnoreLeapYears(true)));
        assertEquals(Integer.valueOf(-1), diff("2026-02-27", "2024-02-28", ChronoUnit.YEARS,
                profile().withDaysInYear(365).withIgnoreLeapYears(true)));
    }

    @Test
    public void yearDifferences() {
        // DefaultYearDiff
        assertEquals(Integer.valueOf(1), diff("2020-06-30", "2022-06-29", ChronoUnit.YEARS, profile()));
        // YearOnlyDiff
        assertEquals(Integer.valueOf(2), diff("2020-06-30", "2022-06-29", ChronoUnit.YEARS,
                profile().withTrackMonths(false)));
        // CompleteYearDiff: only 2021 lies wholly inside
        assertEquals(Integer.valueOf(1), diff("2020-06-30", "2022-06-29", ChronoUnit.YEARS,
                profile().withCountCompleteYear(true)));
        // FinancialYearDiff: years from the first 1 April on
        assertEquals(Integer.valueOf(1), diff("2020-06-30", "2022-06-29", ChronoUnit.YEARS,
                profile().withUseFinancialYears(true).withFinancialYearStart(MonthDay.of(4, 1))));
        // DaysInYearDiff: 729 days of 360 (the fixed year length wins over counting complete years)
        assertEquals(Integer.valueOf(2), diff("2020-06-30", "2022-06-29", ChronoUnit.YEARS,
                profile().withDaysInYear(360)));
        assertEquals(Integer.valueOf(2), diff("2020-06-30", "2022-06-29", ChronoUnit.YEARS,
                profile().withDaysInYear(360).withCountCompleteYear(true)));
        // fixed month length says nothing of years: complete calendar years are still counted
        assertEquals(Integer.valueOf(1), diff("2020-06-30", "2022-06-29", ChronoUnit.YEARS,
                profile().withDaysInMonth(30).withCountCompleteYear(true)));
    }

    @Test
    public void additions() {
        // DefaultDayAdd, and with leap days skipped
        assertEquals("2024-03-01", add("2024-02-28", ChronoUnit.DAYS, 2, profile()));
        assertEquals("2024-03-02", add("2024-02-28", ChronoUnit.DAYS, 2, profile().withIgnoreLeapYears(true)));
        // DefaultMonthAdd: end of month is kept within the month
        assertEquals("2023-02-28", add("2023-01-31", ChronoUnit.MONTHS, 1, profile()));
        // DaysInMonthAdd
        assertEquals("2023-03-02", add("2023-01-31", ChronoUnit.MONTHS, 1, profile().withDaysInMonth(30)));
        // DefaultYearAdd, and 29 February becoming the 28th when leap days are ignored
        assertEquals("2024-01-31", add("2023-01-31", ChronoUnit.YEARS, 1, profile()));
        assertEquals("2024-02-28", add("2020-02-29", ChronoUnit.YEARS, 4, profile().withIgnoreLeapYears(true)));
        // DaysInYearAdd
        assertEquals("2024-01-26", add("2023-01-31", ChronoUnit.YEARS, 1, profile().withDaysInYear(360)));
        // a fixed month length leaves calendar years to be added
        assertEquals("2024-01-31", add("2023-01-31", ChronoUnit.YEARS, 1, profile().withDaysInMonth(30)));
    }

    @Test
    public void leapDaysOutsideTheDatesAreNotSkipped() {
        assertEquals(Integer.valueOf(305), diff("2024-03-01", "2024-12-31", ChronoUnit.DAYS,
                profile().withIgnoreLeapYears(true)));
        assertEquals(Integer.valueOf(228), diff("2023-06-01", "2024-01-15", ChronoUnit.DAYS,
                profile().withIgnoreLeapYears(true)));
        assertEquals("2024-04-09", add("2024-03-10", ChronoUnit.DAYS, 30, profile().withIgnoreLeapYears(true)));
    }
}
