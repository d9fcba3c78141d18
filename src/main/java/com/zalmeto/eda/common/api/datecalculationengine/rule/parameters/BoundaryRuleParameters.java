/*
 * Holds six optional boundary settings, built through the nested builder and then read only
 * through getters, since the class has no setters. A caller gets a builder from builder(), sets
 * any of the values with the chained with methods, and calls build(), which copies the builder's
 * current values into a new instance. Settings never set stay null. Equality, hashing and toString
 * all cover the same six values, so two instances built with the same settings compare equal and
 * hash alike.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.parameters;

import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries.DayBoundary;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries.MonthBoundary;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries.WorkingDays;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries.YearBoundary;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.rounding.RoundingMode;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringJoiner;

/**
 * Rule parameters which affect the calculations for complete durations in either days, months or years.
 */
public class BoundaryRuleParameters implements Serializable {
    /**
     * The fixed serial version stops Java from computing one from the class shape, so serialized
     * instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 2995960800422959437L;

    /**
     * A boxed Boolean has three states: true, false, and null when the builder never set it.
     */
    private Boolean endMonth;
    private DayBoundary dayBoundary;
    private MonthBoundary monthBoundary;
    private YearBoundary yearBoundary;
    private RoundingMode roundingMode;
    private WorkingDays workingDays;

    /**
     * Private, so instances come only from build(). The values are copied at that moment, so later
     * with calls on the same builder do not change an instance already built.
     */
    private BoundaryRuleParameters(final BoundaryRuleParametersBuilder builder) {
        this.endMonth = builder.bEndMonth;
        this.dayBoundary = builder.bDayBoundary;
        this.monthBoundary = builder.bMonthBoundary;
        this.yearBoundary = builder.bYearBoundary;
        this.roundingMode = builder.bRoundingMode;
        this.workingDays = builder.bWorkingDays;
    }

    public Boolean getEndMonth() {
        return this.endMonth;
    }

    public DayBoundary getDayBoundary() {
        return this.dayBoundary;
    }

    public MonthBoundary getMonthBoundary() {
        return this.monthBoundary;
    }

    public YearBoundary getYearBoundary() {
        return this.yearBoundary;
    }

    public RoundingMode getRoundingMode() {
        return this.roundingMode;
    }

    public WorkingDays getWorkingDays() {
        return this.workingDays;
    }

    public static BoundaryRuleParametersBuilder builder() {
        return new BoundaryRuleParametersBuilder();
    }

    /**
     * The builder is mutable and reusable. Each build() call yields a separate instance from the
     * values set so far, and if a with method is called twice, the last value wins.
     */
    public static class BoundaryRuleParametersBuilder {
        private Boolean bEndMonth;
        private DayBoundary bDayBoundary;
        private MonthBoundary bMonthBoundary;
        private YearBoundary bYearBoundary;
        private RoundingMode bRoundingMode;
        private WorkingDays bWorkingDays;

        public BoundaryRuleParametersBuilder withEndMonth(final Boolean value) {
            this.bEndMonth = value;
            return this;
        }

        public BoundaryRuleParametersBuilder withDayBoundary(final DayBoundary value) {
            this.bDayBoundary = value;
            return this;
        }

        public BoundaryRuleParametersBuilder withMonthBoundary(final MonthBoundary value) {
            this.bMonthBoundary = value;
            return this;
        }

        public BoundaryRuleParametersBuilder withYearBoundary(final YearBoundary value) {
            this.bYearBoundary = value;
            return this;
        }

        public BoundaryRuleParametersBuilder withRoundingMode(final RoundingMode value) {
            this.bRoundingMode = value;
            return this;
        }

        public BoundaryRuleParametersBuilder withWorkingDays(final WorkingDays value) {
            this.bWorkingDays = value;
            return this;
        }

        public BoundaryRuleParameters build() {
            return new BoundaryRuleParameters(this);
        }
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            BoundaryRuleParameters that = (BoundaryRuleParameters) object;
            // endMonth is compared with Objects.equals, so null matches null. The other five
            // fields use ==, so they match only when both sides hold the same object or both are
            // null.
            return Objects.equals(this.endMonth, that.endMonth) && this.dayBoundary == that.dayBoundary && this.monthBoundary == that.monthBoundary && this.yearBoundary == that.yearBoundary && this.roundingMode == that.roundingMode && this.workingDays == that.workingDays;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals reads, so equal instances give equal hash codes.
        return Objects.hash(this.endMonth, this.dayBoundary, this.monthBoundary, this.yearBoundary, this.roundingMode, this.workingDays);
    }

    @Override
    public String toString() {
        // Prints each value in field order, with unset ones shown as null, for example
        // BoundaryRuleParameters[endMonth=true, dayBoundary=null, ...].
        return new StringJoiner(", ", BoundaryRuleParameters.class.getSimpleName() + "[", "]")
                .add("endMonth=" + this.endMonth)
                .add("dayBoundary=" + this.dayBoundary)
                .add("monthBoundary=" + this.monthBoundary)
                .add("yearBoundary=" + this.yearBoundary)
                .add("roundingMode=" + this.roundingMode)
                .add("workingDays=" + this.workingDays)
                .toString();
    }
}
