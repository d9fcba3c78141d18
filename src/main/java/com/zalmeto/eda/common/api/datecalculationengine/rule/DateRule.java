/*
 * Common test every date rule exposes: whether it applies to a given time unit and date profile.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;

import java.time.temporal.ChronoUnit;

public interface DateRule {

    Boolean canHandle(ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile);

}
