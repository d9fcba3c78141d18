/*
 * Holds three optional Boolean switches for a date-modifier rule, and the private constructor
 * means the nested builder is the only way to create one. Callers get a builder from builder(),
 * chain the with methods, then call build(), which copies the builder's current values into a new
 * object. The object has getters only, and equals, hashCode and toString all cover the same three
 * fields.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.parameters;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringJoiner;

public class DateModifierRuleParameters implements Serializable {

    private static final long serialVersionUID = -2324559548111556123L;

    /**
     * Each flag has three states: if its with method is never called it stays null, and equals
     * treats null as different from false, while DateCalculationUtility.isLeapYearIgnored reads a
     * null ignoreLeapYears as false.
     */
    private Boolean ignoreLeapYears;
    private Boolean useWorkingDays;
    private Boolean useFinancialYears;

    private DateModifierRuleParameters(DateModifierRuleParametersBuilder builder) {
        this.ignoreLeapYears = builder.bIgnoreLeapYears;
        this.useWorkingDays = builder.bUseWorkingDays;
        this.useFinancialYears = builder.bUseFinancialYears;
    }

    public Boolean getIgnoreLeapYears() {
        return ignoreLeapYears;
    }

    public Boolean getUseWorkingDays() {
        return useWorkingDays;
    }

    public Boolean getUseFinancialYears() {
        return useFinancialYears;
    }

    public static DateModifierRuleParametersBuilder builder() {
        return new DateModifierRuleParametersBuilder();
    }

    /**
     * A builder can be reused: later with calls change only the results of later build calls, and
     * calling the same with method twice keeps the last value.
     */
    public static class DateModifierRuleParametersBuilder {
        private Boolean bIgnoreLeapYears;
        private Boolean bUseWorkingDays;
        private Boolean bUseFinancialYears;

        public DateModifierRuleParametersBuilder withIgnoreLeapYears(Boolean value) {
            this.bIgnoreLeapYears = value;
            return this;
        }

        public DateModifierRuleParametersBuilder withUseWorkingDays(Boolean value) {
            this.bUseWorkingDays = value;
            return this;
        }

        public DateModifierRuleParametersBuilder withUseFinancialYears(Boolean value) {
            this.bUseFinancialYears = value;
            return this;
        }

        public DateModifierRuleParameters build() {
            return new DateModifierRuleParameters(this);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Using getClass instead of instanceof means an instance of a subclass never equals a
        // plain instance, which keeps equals symmetric.
        if (object == null || getClass() != object.getClass()) return false;
        DateModifierRuleParameters that = (DateModifierRuleParameters) object;
        return Objects.equals(ignoreLeapYears, that.ignoreLeapYears) && Objects.equals(useWorkingDays, that.useWorkingDays) && Objects.equals(useFinancialYears, that.useFinancialYears);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ignoreLeapYears, useWorkingDays, useFinancialYears);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", DateModifierRuleParameters.class.getSimpleName() + "[", "]")
            .add("ignoreLeapYears=" + ignoreLeapYears)
            .add("useWorkingDays=" + useWorkingDays)
            .add("useFinancialYears=" + useFinancialYears)
            .toString();
    }
}
