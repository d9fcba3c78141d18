/*
 * Lists year-counting rules; its only constant, SAME_DAY_NEXT_YEAR, counts from a date to the same
 * month and day next year.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries;

public enum YearBoundary {

    SAME_DAY_NEXT_YEAR("y/m/d to y+1/m/d is one year")
    ;

    private String description;

    YearBoundary(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
