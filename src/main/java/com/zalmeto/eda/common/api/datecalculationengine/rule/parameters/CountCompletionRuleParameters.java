/*
 * Carries four boxed flags that say whether only complete days, weeks, months or years count. They
 * are set through the nested builder and read by the diff rules' canHandle checks. The rules test
 * these flags with Boolean.FALSE.equals, so null is not treated as false: with countCompleteMonth
 * null, DefaultMonthDiff declines, just as it does when the flag is true. Equality, hashing and
 * toString follow all four flags.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.parameters;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringJoiner;

/**
 * Rule parameters which affect whether a complete unit of time is required to be counted in the date calculation.
 */
public class CountCompletionRuleParameters implements Serializable {
    private static final long serialVersionUID = 5696643926739639660L;
    
    private Boolean countCompleteDay;
    private Boolean countCompleteWeek;
    /**
     * DefaultMonthDiff handles a month diff only when this is exactly false; true or null leaves
     * the calculation to another rule.
     */
    private Boolean countCompleteMonth;
    /**
     * DefaultYearDiff likewise requires exactly false here, while YearOnlyDiff and
     * FinancialYearDiff do not read this flag.
     */
    private Boolean countCompleteYear;

    /**
     * Copies the four flags at build time; any flag never set on the builder stays null.
     */
    private CountCompletionRuleParameters(final CountCompletionRuleParametersBuilder builder) {
        this.countCompleteDay = builder.bCountCompleteDay;
        this.countCompleteWeek = builder.bCountCompleteWeek;
        this.countCompleteMonth = builder.bCountCompleteMonth;
        this.countCompleteYear = builder.bCountCompleteYear;
    }

    public Boolean getCountCompleteDay() {
        return this.countCompleteDay;
    }

    public Boolean getCountCompleteWeek() {
        return this.countCompleteWeek;
    }

    public Boolean getCountCompleteMonth() {
        return this.countCompleteMonth;
    }

    public Boolean getCountCompleteYear() {
        return this.countCompleteYear;
    }

    public static CountCompletionRuleParametersBuilder builder() {
        return new CountCompletionRuleParametersBuilder();
    }

    public static class CountCompletionRuleParametersBuilder {
        private Boolean bCountCompleteDay;
        private Boolean bCountCompleteWeek;
        private Boolean bCountCompleteMonth;
        private Boolean bCountCompleteYear;

        /**
         * A public constructor lets callers use new as well as builder(); both ways start with
         * every flag null.
         */
        public CountCompletionRuleParametersBuilder() {}

        public CountCompletionRuleParametersBuilder withCountCompleteDay(final Boolean value) {
            this.bCountCompleteDay = value;
            return this;
        }

        public CountCompletionRuleParametersBuilder withCountCompleteWeek(final Boolean value) {
            this.bCountCompleteWeek = value;
            return this;
        }

        public CountCompletionRuleParametersBuilder withCountCompleteMonth(final Boolean value) {
            this.bCountCompleteMonth = value;
            return this;
        }

        public CountCompletionRuleParametersBuilder withCountCompleteYear(final Boolean value) {
            this.bCountCompleteYear = value;
            return this;
        }

        public CountCompletionRuleParameters build() {
            return new CountCompletionRuleParameters(this);
        }
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            CountCompletionRuleParameters that = (CountCompletionRuleParameters) object;
            // Objects.equals treats two nulls as equal, so an unset flag matches only another
            // unset flag and never false.
            return Objects.equals(this.countCompleteDay, that.countCompleteDay) && Objects.equals(this.countCompleteWeek, that.countCompleteWeek) && Objects.equals(this.countCompleteMonth, that.countCompleteMonth) && Objects.equals(this.countCompleteYear, that.countCompleteYear);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same four flags that equals compares, keeping equal instances' hash codes
        // equal.
        return Objects.hash(this.countCompleteDay, this.countCompleteWeek, this.countCompleteMonth, this.countCompleteYear);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", CountCompletionRuleParameters.class.getSimpleName() + "[", "]")
                .add("countCompleteDay=" + this.countCompleteDay)
                .add("countCompleteWeek=" + this.countCompleteWeek)
                .add("countCompleteMonth=" + this.countCompleteMonth)
                .add("countCompleteYear=" + this.countCompleteYear)
                .toString();
    }
}
