/*
 * Contract for rules that shift a start date by a signed count of units, read against a date
 * profile.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;

import java.time.LocalDate;

public interface AddDateRule extends DateRule{

    LocalDate calculate(LocalDate startDate, Integer chronoUnits, CalculationEngineDateProfile calculationEngineDateProfile);
}
