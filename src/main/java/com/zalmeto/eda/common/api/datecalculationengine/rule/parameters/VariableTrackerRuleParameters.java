/*
 * Carries two optional Boolean switches for a variable-tracker rule, trackDays and trackMonths,
 * and is built the same way as the date-modifier parameters. builder() returns a fresh builder,
 * the with calls set values, and build() copies them into a new object that has getters only.
 * Equality, hashing and text output cover both fields.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.parameters;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringJoiner;

public class VariableTrackerRuleParameters implements Serializable {

    private static final long serialVersionUID = 2286968261391182844L;

    /**
     * Either flag stays null unless its with method was called, so null, true and false are three
     * distinct states under equals.
     */
    private Boolean trackDays;
    private Boolean trackMonths;

    private VariableTrackerRuleParameters(VariableTrackerRuleParametersBuilder builder) {
        this.trackDays = builder.bTrackDays;
        this.trackMonths = builder.bTrackMonths;
    }

    public Boolean getTrackDays() {
        return trackDays;
    }

    public Boolean getTrackMonths() {
        return trackMonths;
    }

    public static VariableTrackerRuleParametersBuilder builder() {
        return new VariableTrackerRuleParametersBuilder();
    }

    public static class VariableTrackerRuleParametersBuilder {
        private Boolean bTrackDays;
        private Boolean bTrackMonths;

        public VariableTrackerRuleParametersBuilder withTrackDays(Boolean value) {
            this.bTrackDays = value;
            return this;
        }

        public VariableTrackerRuleParametersBuilder withTrackMonths(Boolean value) {
            this.bTrackMonths = value;
            return this;
        }

        /**
         * Each call creates a new object from the builder's values at that moment, so one builder
         * can produce several different results.
         */
        public VariableTrackerRuleParameters build() {
            return new VariableTrackerRuleParameters(this);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        VariableTrackerRuleParameters that = (VariableTrackerRuleParameters) object;
        return Objects.equals(trackDays, that.trackDays) && Objects.equals(trackMonths, that.trackMonths);
    }

    @Override
    public int hashCode() {
        return Objects.hash(trackDays, trackMonths);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", VariableTrackerRuleParameters.class.getSimpleName() + "[", "]")
            .add("trackDays=" + trackDays)
            .add("trackMonths=" + trackMonths)
            .toString();
    }
}
