/*
 * Holds one DateCalculationEngine, built with a new DateProfileRulesProvider when the enum class
 * initializes, and shares it through static accessors.
 */
package com.zalmeto.eda.component.script.runtime.helper;

import com.zalmeto.eda.common.api.datecalculationengine.engine.DateCalculationEngine;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DateProfileRulesProvider;

public enum DateCalculationEngineProvider {
    INSTANCE;

    private final DateCalculationEngine calculationEngine;

    DateCalculationEngineProvider() {
        calculationEngine = new DateCalculationEngine(new DateProfileRulesProvider());
    }

    public static DateCalculationEngineProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same engine instance on every call, so all callers share it.
     */
    public static DateCalculationEngine getDateCalculationEngine() {
        return getInstance().calculationEngine;
    }
}
