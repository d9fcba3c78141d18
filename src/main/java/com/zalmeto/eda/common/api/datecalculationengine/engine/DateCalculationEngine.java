/*
 * Answers date-difference and date-addition queries by handing them to pluggable rules. Each
 * public method first rejects null arguments. It then asks the shared DateProfileRulesProvider for
 * its rule list and picks the first rule whose canHandle accepts the unit and profile. It returns
 * that rule's result, or null when no rule matches.
 */
package com.zalmeto.eda.common.api.datecalculationengine.engine;

import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.common.api.datecalculationengine.rule.DateProfileRulesProvider;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

public class DateCalculationEngine {

   /**
    * This is the only source of rules, and the engine keeps no other state, so the provider's
    * lists alone decide every result.
    */
   private DateProfileRulesProvider dateProfileRulesProvider;

   public DateCalculationEngine(DateProfileRulesProvider dateProfileRulesProvider) {
      this.dateProfileRulesProvider = dateProfileRulesProvider;
   }

   /**
    * The unit and the profile only choose the rule; the chosen rule decides how the two dates are
    * measured and in which direction.
    */
   public Integer dateDifference(LocalDate startDate, LocalDate endDate, ChronoUnit chronoUnit, CalculationEngineDateProfile calculationEngineDateProfile) {
      Objects.requireNonNull(startDate, "Start date should not be null");
      Objects.requireNonNull(endDate, "End date should not be null");
      Objects.requireNonNull(chronoUnit, "Chrono Unit should not be null");
      Objects.requireNonNull(calculationEngineDateProfile, "Date Profile should not be null");

      // Rule order in the provider's list matters: the first rule that accepts the unit and
      // profile wins, even if a later rule would also accept them. A null result means no rule
      // matched, not a zero difference.
      return dateProfileRulesProvider.getDiffDateRules()
                                     .stream()
                                     .filter(diffRule -> diffRule.canHandle(chronoUnit, calculationEngineDateProfile))
                                     .findFirst()
                                     .map(diffRule -> diffRule.calculate(startDate, endDate, calculationEngineDateProfile))
                                     .orElse(null);
   }

   public LocalDate dateAddition(LocalDate startDate, ChronoUnit chronoUnit, Integer period, CalculationEngineDateProfile calculationEngineDateProfile) {
      Objects.requireNonNull(startDate, "Start date should not be null");
      Objects.requireNonNull(chronoUnit, "Chrono Unit should not be null");
      Objects.requireNonNull(period, "Date calculation period should not be null");
      Objects.requireNonNull(calculationEngineDateProfile, "Date Profile should not be null");

      // This is the same first-match lookup as dateDifference, over the addition rules. The period
      // is passed to the rule unchanged, so a negative or zero period is left to the rule.
      return dateProfileRulesProvider.getAddDateRules()
                                     .stream()
                                     .filter(addRule -> addRule.canHandle(chronoUnit, calculationEngineDateProfile))
                                     .findFirst()
                                     .map(addRule -> addRule.calculate(startDate, period, calculationEngineDateProfile))
                                     .orElse(null);
   }
}
