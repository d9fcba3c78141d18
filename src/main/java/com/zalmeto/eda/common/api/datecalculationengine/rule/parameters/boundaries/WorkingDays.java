/*
 * Lists working-day sets; its only constant, MON_TO_FRI, carries a readable description of the
 * days it covers.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries;

public enum WorkingDays {

    MON_TO_FRI("Monday to Friday")
    ;

    private String description;

    WorkingDays(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
