/*
 * Holds optional fixed calendar constants and the financial year start, which the date rules read
 * when choosing a calculation. A null constant leaves the real calendar in use. DefaultMonthDiff
 * and MonthOnlyDiff accept a month diff only while daysInMonth is null, and the year rules accept
 * only while daysInYear is null, so setting either value hands the work to other rules. Values
 * come in through the nested builder, and equality, hashing and toString cover all five.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.parameters;

import java.io.Serializable;
import java.time.MonthDay;
import java.util.Objects;
import java.util.StringJoiner;

/**
 * Rule parameters which affect calculations by setting absolute values for days in weeks, day in months, days in years, and hours in days.
 */
public class DateConstantsRuleParameters implements Serializable {
    private static final long serialVersionUID = 322218400767634249L;

    /**
     * The calendar month rules test only for null, so any non-null value, whatever the number,
     * makes them decline.
     */
    private Integer daysInMonth;
    private Integer daysInWeek;
    private Integer hoursInDay;
    /**
     * DefaultYearAdd also checks this for null, so a fixed year length turns off plain calendar
     * year addition as well as the year diff rules.
     */
    private Integer daysInYear;
    /**
     * Holds a month and day only. FinancialYearDiff pins it to the earlier date's year and moves
     * it a year on if it lands before that date. With a start of April 1, 2020-05-10 to 2023-06-01
     * gives a checkpoint of 2021-04-01, then 26 months, and 26 / 12 = 2 years.
     */
    private MonthDay financialYearStart;

    /**
     * Values never set on the builder stay null, which the rules read as no fixed constant.
     */
    private DateConstantsRuleParameters(final DateConstantsRuleParametersBuilder builder) {
        this.daysInMonth = builder.bDaysInMonth;
        this.daysInWeek = builder.bDaysInWeek;
        this.hoursInDay = builder.bHoursInDay;
        this.daysInYear = builder.bDaysInYear;
        this.financialYearStart = builder.bfinancialYearStart;
    }

    public Integer getDaysInMonth() {
        return this.daysInMonth;
    }

    public Integer getDaysInWeek() {
        return this.daysInWeek;
    }

    public Integer getHoursInDay() {
        return this.hoursInDay;
    }

    public Integer getDaysInYear() {
        return this.daysInYear;
    }

    public MonthDay getFinancialYearStart() {
        return this.financialYearStart;
    }

    public static DateConstantsRuleParametersBuilder builder() {
        return new DateConstantsRuleParametersBuilder();
    }

    public static class DateConstantsRuleParametersBuilder {
        private Integer bDaysInMonth;
        private Integer bDaysInWeek;
        private Integer bHoursInDay;
        private Integer bDaysInYear;
        private MonthDay bfinancialYearStart;

        public DateConstantsRuleParametersBuilder withDaysInMonth(final Integer value) {
            this.bDaysInMonth = value;
            return this;
        }

        public DateConstantsRuleParametersBuilder withDaysInWeek(final Integer value) {
            this.bDaysInWeek = value;
            return this;
        }

        public DateConstantsRuleParametersBuilder withHoursInDay(final Integer value) {
            this.bHoursInDay = value;
            return this;
        }

        public DateConstantsRuleParametersBuilder withDaysInYear(final Integer value) {
            this.bDaysInYear = value;
            return this;
        }

        public DateConstantsRuleParametersBuilder withFinancialYearStart(final MonthDay value) {
            this.bfinancialYearStart = value;
            return this;
        }

        public DateConstantsRuleParameters build() {
            return new DateConstantsRuleParameters(this);
        }
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            DateConstantsRuleParameters that = (DateConstantsRuleParameters) object;
            // Every field uses Objects.equals, so null matches null and MonthDay values compare by
            // month and day.
            return Objects.equals(this.daysInMonth, that.daysInMonth) && Objects.equals(this.daysInWeek, that.daysInWeek) && Objects.equals(this.hoursInDay, that.hoursInDay) && Objects.equals(this.daysInYear, that.daysInYear) && Objects.equals(this.financialYearStart, that.financialYearStart);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.daysInMonth, this.daysInWeek, this.hoursInDay, this.daysInYear, this.financialYearStart);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", DateConstantsRuleParameters.class.getSimpleName() + "[", "]")
                .add("daysInMonth=" + this.daysInMonth)
                .add("daysInWeek=" + this.daysInWeek)
                .add("hoursInDay=" + this.hoursInDay)
                .add("daysInYear=" + this.daysInYear)
                .add("financialYearStart=" + this.financialYearStart)
                .toString();
    }
}
