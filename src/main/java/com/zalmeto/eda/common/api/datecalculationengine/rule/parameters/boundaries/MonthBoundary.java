/*
 * Lists month-counting rules; its only constant, SAME_DAY_NEXT_MONTH, counts from one day number
 * to the same number next month.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries;

public enum MonthBoundary {

    SAME_DAY_NEXT_MONTH("n day to n day of next month is one month")
    ;

    private String description;

    MonthBoundary(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
