/*
 * Declared in this package, so it is distinct from java.math.RoundingMode; each of the three
 * constants carries a readable description of its rounding direction.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.rounding;

public enum RoundingMode {

    DOWN("Round towards zero"),
    NEAREST("Round to the nearest neighbor"),
    UP("Round away from zero")
    ;

    private String description;

    RoundingMode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
