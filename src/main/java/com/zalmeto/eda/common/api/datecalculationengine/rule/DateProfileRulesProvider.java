/*
 * Builds one fixed set of date rules and hands them out in two read-only lists: one for counting
 * units between dates and one for moving a date by units. Each rule decides for itself, through
 * canHandle, which unit and profile it serves. This class does no selection and holds no other
 * state. Every provider instance builds its own rule objects once, when it is created.
 */
package com.zalmeto.eda.common.api.datecalculationengine.rule;

import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.CompleteMonthDiff;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.CompleteYearDiff;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.DaysInMonthAdd;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.DaysInMonthDiff;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.DaysInYearAdd;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.DaysInYearDiff;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.DefaultDayAdd;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.DefaultDayDiff;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.DefaultMonthAdd;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.DefaultMonthDiff;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.DefaultYearAdd;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.DefaultYearDiff;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.FinancialYearDiff;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.MonthOnlyDiff;
import com.zalmeto.eda.common.api.datecalculationengine.rule.impl.YearOnlyDiff;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DateProfileRulesProvider {

    /**
     * Wrapped with unmodifiableList, so add, remove or set on the returned list throws
     * UnsupportedOperationException. A new diff rule has to be added here.
     */
    private final List<DiffDateRule> diffDateRules = Collections.unmodifiableList(Arrays.asList(
            new CompleteMonthDiff(),
            new CompleteYearDiff(),
            new DaysInMonthDiff(),
            new DaysInYearDiff(),
            new DefaultDayDiff(),
            new DefaultMonthDiff(),
            new DefaultYearDiff(),
            new FinancialYearDiff(),
            new MonthOnlyDiff(),
            new YearOnlyDiff())
    );

    /**
     * Add-side counterpart of the diff list, built and protected the same way.
     */
    private final List<AddDateRule> addDateRules = Collections.unmodifiableList(Arrays.asList(
            new DaysInMonthAdd(),
            new DaysInYearAdd(),
            new DefaultDayAdd(),
            new DefaultMonthAdd(),
            new DefaultYearAdd())
    );

    /**
     * Returns the same list object on every call, not a copy.
     */
    public List<DiffDateRule> getDiffDateRules() {
        return diffDateRules;
    }

    public List<AddDateRule> getAddDateRules() {
        return addDateRules;
    }
}
