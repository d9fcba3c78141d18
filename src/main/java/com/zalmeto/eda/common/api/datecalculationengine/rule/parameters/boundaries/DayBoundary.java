/*
 * Lists day-counting rules; its only constant, MIDNIGHT, counts consecutive dates as one day.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries;

public enum DayBoundary {

    MIDNIGHT("n to n+1 date is one day")
    ;

    private String description;

    DayBoundary(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
