/*
 * Holds the settings that date rules read to decide how to count and add dates. Callers set flat
 * options on DateProfileBuilder, and build() passes the builder to the private constructor. The
 * constructor sorts those values into five parameter groups: constants, count completion,
 * boundaries, modifiers and variable tracking. The profile exposes them only through getters.
 * Custom writeObject and readObject serialize just those five groups in a fixed order, and equals,
 * hashCode and toString all work over the same five.
 */
package com.zalmeto.eda.common.api.datecalculationengine.profile;

import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.BoundaryRuleParameters;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.CountCompletionRuleParameters;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.DateConstantsRuleParameters;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.DateModifierRuleParameters;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.VariableTrackerRuleParameters;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries.DayBoundary;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries.MonthBoundary;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries.WorkingDays;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.boundaries.YearBoundary;
import com.zalmeto.eda.common.api.datecalculationengine.rule.parameters.rounding.RoundingMode;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.time.MonthDay;
import java.util.Objects;
import java.util.StringJoiner;

public class CalculationEngineDateProfile implements Serializable {
   /**
    * Changing this value makes streams written earlier fail to deserialize with an
    * InvalidClassException.
    */
   private static final long serialVersionUID = -4879527711967808758L;
   private DateConstantsRuleParameters dateConstantsRuleParameters;
   private CountCompletionRuleParameters countCompletionRuleParameters;
   private BoundaryRuleParameters boundaryRuleParameters;
   private DateModifierRuleParameters dateModifierRuleParameters;
   private VariableTrackerRuleParameters variableTrackerRuleParameters;

   /**
    * Each builder value lands in exactly one group, for example endMonth, roundingMode and
    * workingDays go to the boundary group rather than the modifier group. A new builder option is
    * lost unless it is also wired into one of these group builders here.
    */
   private CalculationEngineDateProfile(DateProfileBuilder builder) {
      // financialYearStart is a constants value here, while the useFinancialYears switch that goes
      // with it is placed in the modifier group below.
      this.dateConstantsRuleParameters = DateConstantsRuleParameters.builder()
                                                                    .withHoursInDay(builder.hoursInDay)
                                                                    .withDaysInWeek(builder.daysInWeek)
                                                                    .withDaysInMonth(builder.daysInMonth)
                                                                    .withDaysInYear(builder.daysInYear)
                                                                    .withFinancialYearStart(builder.financialYearStart)
                                                                    .build();

      this.countCompletionRuleParameters = CountCompletionRuleParameters.builder()
                                                                        .withCountCompleteDay(builder.countCompleteDay)
                                                                        .withCountCompleteWeek(builder.countCompleteWeek)
                                                                        .withCountCompleteMonth(builder.countCompleteMonth)
                                                                        .withCountCompleteYear(builder.countCompleteYear)
                                                                        .build();

      this.boundaryRuleParameters = BoundaryRuleParameters.builder()
                                                          .withDayBoundary(builder.dayBoundary)
                                                          .withMonthBoundary(builder.monthBoundary)
                                                          .withYearBoundary(builder.yearBoundary)
                                                          .withEndMonth(builder.endMonth)
                                                          .withRoundingMode(builder.roundingMode)
                                                          .withWorkingDays(builder.workingDays)
                                                          .build();

      this.dateModifierRuleParameters = DateModifierRuleParameters.builder()
                                                                  .withIgnoreLeapYears(builder.ignoreLeapYears)
                                                                  .withUseWorkingDays(builder.useWorkingDays)
                                                                  .withUseFinancialYears(builder.useFinancialYears)
                                                                  .build();

      this.variableTrackerRuleParameters = VariableTrackerRuleParameters.builder()
                                                                        .withTrackDays(builder.trackDays)
                                                                        .withTrackMonths(builder.trackMonths)
                                                                        .build();
   }

   public DateConstantsRuleParameters getDateConstantsRuleParameters() {
      return dateConstantsRuleParameters;
   }

   public CountCompletionRuleParameters getCountCompletionRuleParameters() {
      return countCompletionRuleParameters;
   }

   public BoundaryRuleParameters getBoundaryRuleParameters() {
      return boundaryRuleParameters;
   }

   public DateModifierRuleParameters getDateModifierRuleParameters() {
      return dateModifierRuleParameters;
   }

   public VariableTrackerRuleParameters getVariableTrackerRuleParameters() {
      return variableTrackerRuleParameters;
   }

   public static DateProfileBuilder builder() {
      return new DateProfileBuilder();
   }

   /**
    * Builder defaults: midnight day boundary, same-day-next-month and same-day-next-year
    * boundaries, rounding DOWN, Monday-to-Friday working days, leap years counted, endMonth on,
    * days and months tracked, and every count-complete flag off.
    */
   public static final class DateProfileBuilder {
      private DayBoundary dayBoundary = DayBoundary.MIDNIGHT;
      private MonthBoundary monthBoundary = MonthBoundary.SAME_DAY_NEXT_MONTH;
      private YearBoundary yearBoundary = YearBoundary.SAME_DAY_NEXT_YEAR;

      /**
       * The options are boxed Booleans and Integers, and the setters store whatever is passed,
       * null included, so a caller can replace a default with null.
       */
      private Boolean ignoreLeapYears = false;
      private Boolean endMonth = true;
      private RoundingMode roundingMode = RoundingMode.DOWN;
      private WorkingDays workingDays = WorkingDays.MON_TO_FRI;

      /**
       * These four constants have no default and stay null unless set. A rule reading them must
       * cope with null, because unboxing a null Integer throws a NullPointerException.
       */
      private Integer daysInYear;
      private Integer daysInMonth;
      private Integer daysInWeek;
      private Integer hoursInDay;

      private Boolean useWorkingDays = false;
      private Boolean useFinancialYears = false;
      /**
       * This stays null unless set, even when useFinancialYears is switched to true.
       */
      private MonthDay financialYearStart;

      private Boolean countCompleteDay = false;
      private Boolean countCompleteWeek = false;
      private Boolean countCompleteMonth = false;
      private Boolean countCompleteYear = false;

      private Boolean trackDays = true;
      private Boolean trackMonths = true;

      /**
       * The constructor is private, so a builder comes only from
       * CalculationEngineDateProfile.builder().
       */
      private DateProfileBuilder() {
      }

      public DateProfileBuilder withDayBoundaryEnum(DayBoundary dayBoundary) {
         this.dayBoundary = dayBoundary;
         return this;
      }

      public DateProfileBuilder withMonthBoundaryEnum(MonthBoundary monthBoundary) {
         this.monthBoundary = monthBoundary;
         return this;
      }

      public DateProfileBuilder withYearBoundaryEnum(YearBoundary yearBoundary) {
         this.yearBoundary = yearBoundary;
         return this;
      }

      public DateProfileBuilder withIgnoreLeapYears(Boolean ignoreLeapYears) {
         this.ignoreLeapYears = ignoreLeapYears;
         return this;
      }

      public DateProfileBuilder withEndMonth(Boolean endMonth) {
         this.endMonth = endMonth;
         return this;
      }

      public DateProfileBuilder withRoundingModeEnum(RoundingMode roundingMode) {
         this.roundingMode = roundingMode;
         return this;
      }

      public DateProfileBuilder withDaysInMonth(Integer daysInMonth) {
         this.daysInMonth = daysInMonth;
         return this;
      }

      public DateProfileBuilder withDaysInWeek(Integer daysInWeek) {
         this.daysInWeek = daysInWeek;
         return this;
      }

      public DateProfileBuilder withDaysInYear(Integer daysInYear) {
         this.daysInYear = daysInYear;
         return this;
      }

      public DateProfileBuilder withHoursInDay(Integer hoursInDay) {
         this.hoursInDay = hoursInDay;
         return this;
      }

      public DateProfileBuilder withUseWorkingDays(Boolean useWorkingDays) {
         this.useWorkingDays = useWorkingDays;
         return this;
      }

      public DateProfileBuilder withUseFinancialYears(Boolean useFinancialYears) {
         this.useFinancialYears = useFinancialYears;
         return this;
      }

      public DateProfileBuilder withFinancialYearStart(MonthDay financialYearStart) {
         this.financialYearStart = financialYearStart;
         return this;
      }

      public DateProfileBuilder withCountCompleteDay(Boolean countCompleteDay) {
         this.countCompleteDay = countCompleteDay;
         return this;
      }

      public DateProfileBuilder withCountCompleteWeek(Boolean countCompleteWeek) {
         this.countCompleteWeek = countCompleteWeek;
         return this;
      }

      public DateProfileBuilder withCountCompleteMonth(Boolean countCompleteMonth) {
         this.countCompleteMonth = countCompleteMonth;
         return this;
      }

      public DateProfileBuilder withCountCompleteYear(Boolean countCompleteYear) {
         this.countCompleteYear = countCompleteYear;
         return this;
      }

      public DateProfileBuilder withTrackDays(Boolean trackDays) {
         this.trackDays = trackDays;
         return this;
      }

      public DateProfileBuilder withTrackMonths(Boolean trackMonths) {
         this.trackMonths = trackMonths;
         return this;
      }

      /**
       * Each call creates a new profile from the builder's current values. Calling build() again
       * after more setter calls gives a second profile, and the first one keeps its own groups.
       */
      public CalculationEngineDateProfile build() {
         return new CalculationEngineDateProfile(this);
      }
   }

   /**
    * The layout is one int, always 0, followed by the five groups in a fixed order. Default field
    * serialization is never called, so only these five objects reach the stream.
    */
   private void writeObject(ObjectOutputStream outs) throws IOException {
      // readObject reads this int back and discards it, so writing it keeps both sides aligned.
      outs.writeInt(0);
      outs.writeObject(this.dateConstantsRuleParameters);
      outs.writeObject(this.countCompletionRuleParameters);
      outs.writeObject(this.boundaryRuleParameters);
      outs.writeObject(this.dateModifierRuleParameters);
      outs.writeObject(this.variableTrackerRuleParameters);
   }

   /**
    * The reads must mirror writeObject exactly: the leading int first, then the groups in the same
    * order. Swapping two lines throws a ClassCastException on the casts, or assigns the wrong
    * group when the types happen to match.
    */
   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
      ins.readInt();
      this.dateConstantsRuleParameters = (DateConstantsRuleParameters)ins.readObject();
      this.countCompletionRuleParameters = (CountCompletionRuleParameters)ins.readObject();
      this.boundaryRuleParameters = (BoundaryRuleParameters)ins.readObject();
      this.dateModifierRuleParameters = (DateModifierRuleParameters)ins.readObject();
      this.variableTrackerRuleParameters = (VariableTrackerRuleParameters)ins.readObject();
   }

   /**
    * Two profiles are equal when they are the same class and all five groups are equal by their
    * own equals. Because the groups come from the builder values, two builders given the same
    * options produce equal profiles. The receiver's own fields are dereferenced without a null
    * check.
    */
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (object != null && this.getClass() == object.getClass()) {
         CalculationEngineDateProfile that = (CalculationEngineDateProfile)object;
         return this.dateConstantsRuleParameters.equals(that.dateConstantsRuleParameters) && this.countCompletionRuleParameters.equals(that.countCompletionRuleParameters) && this.boundaryRuleParameters.equals(that.boundaryRuleParameters) && this.dateModifierRuleParameters.equals(that.dateModifierRuleParameters) && this.variableTrackerRuleParameters.equals(that.variableTrackerRuleParameters);
      } else {
         return false;
      }
   }

   /**
    * The hash covers the same five groups that equals compares, so equal profiles get equal
    * hashes, which keeps profiles usable as HashMap keys.
    */
   public int hashCode() {
      return Objects.hash(this.dateConstantsRuleParameters, this.countCompletionRuleParameters, this.boundaryRuleParameters, this.dateModifierRuleParameters, this.variableTrackerRuleParameters);
   }

   /**
    * The output takes the form CalculationEngineDateProfile[dateConstantsRuleParameters=...,
    * countCompletionRuleParameters=..., ...]. Each group is rendered by its own toString, in the
    * same order used for serialization.
    */
   public String toString() {
      return (new StringJoiner(", ", CalculationEngineDateProfile.class.getSimpleName() + "[", "]")).add("dateConstantsRuleParameters=" + this.dateConstantsRuleParameters).add("countCompletionRuleParameters=" + this.countCompletionRuleParameters).add("boundaryRuleParameters=" + this.boundaryRuleParameters).add("dateModifierRuleParameters=" + this.dateModifierRuleParameters).add("variableTrackerRuleParameters=" + this.variableTrackerRuleParameters).toString();
   }
}
