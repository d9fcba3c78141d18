package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Calculates the difference between two dates according to a calculate type.
 */
public class RuntimeDateDiffExpression extends CustomerMgmtRuntimeExpression {
    private static final long serialVersionUID = -4654541754185300190L;
    private static final int SRC_DATE = 0;
    private static final int SRC_DATE_FORAMT = 1;
    private static final int TGT_DATE = 2;
    private static final int TGT_DATE_FORMAT = 3;
    private static final int CALC_TYPE = 4;
    private static final int DEFAULT_VALUE = 5;
    /**
     * Both maps are filled only in the static initialisers and only read afterwards, so every
     * instance shares them.
     */
    private static final Map<String, String> DATE_FORMATS = new HashMap<String, String>();
    private static final Map<String, IDateDiffStrategy> DATE_DIFF_STRATEGIES = new HashMap<String, IDateDiffStrategy>();
    static {
        // The CC and YY spellings of each script format map to the same pattern, so the two are
        // interchangeable.
        DATE_FORMATS.put("DDMMCCYY","ddMMyyyy");
        DATE_FORMATS.put("DDMMYYYY","ddMMyyyy");
        DATE_FORMATS.put("MMDDCCYY","MMddyyyy");
        DATE_FORMATS.put("MMDDYYYY","MMddyyyy");
        DATE_FORMATS.put("DDDCCYY","DDDyyyy");
        DATE_FORMATS.put("DDDYYYY","DDDyyyy");
        DATE_FORMATS.put("CCYYMMDD","yyyyMMdd");
        DATE_FORMATS.put("YYYYMMDD","yyyyMMdd");
        DATE_FORMATS.put("CCYYDDD","yyyyDDD");
        DATE_FORMATS.put("YYYYDDD","yyyyDDD");
        DATE_FORMATS.put("CCYYDDMM","yyyyddMM");
        DATE_FORMATS.put("YYYYDDMM","yyyyddMM");
        DATE_FORMATS.put("CCYYMM","yyyyMM");
        DATE_FORMATS.put("YYYYMM","yyyyMM");
        DATE_FORMATS.put("MMCCYY","MMyyyy");
        DATE_FORMATS.put("MMYYYY","MMyyyy");
        // This key maps to a pattern of six day-of-year letters.
        DATE_FORMATS.put("DDDDDD","DDDDDD");
    }
    static {
        // Keys are the calculate type codes 1 to 7 documented on calculateDifferent.
        DATE_DIFF_STRATEGIES.put("1", new DaysDiffStrategy());
        DATE_DIFF_STRATEGIES.put("2", new DateDiffStrategy.MonthsDiffStrategy());
        DATE_DIFF_STRATEGIES.put("3", new DateDiffStrategy.YearsDiffStrategy());
        DATE_DIFF_STRATEGIES.put("4", new DateDiffStrategy.YearsAndMonthsDiffStrategy());
        DATE_DIFF_STRATEGIES.put("5", new YearsAndDaysDiffStrategy());
        DATE_DIFF_STRATEGIES.put("6", new DateDiffStrategy.MonthsAndDaysDiffStrategy());
        DATE_DIFF_STRATEGIES.put("7", new DateDiffStrategy.YearsMonthsAndDaysDiffStrategy());
    }

    @Override
    public ISMValue execute(ITransactionState state) throws RuntimeScriptException {
        // Only checked when assertions are enabled; the six arguments must be in the order of the
        // index constants above.
        assert(parameters.size() == 6);
        try {
            ISMValue srcDate = ((IRuntimeExpression) parameters.get(SRC_DATE)).execute(state);
            ISMValue srcDateType = ((IRuntimeExpression) parameters.get(SRC_DATE_FORAMT)).execute(state);
            ISMValue tgtDate = ((IRuntimeExpression) parameters.get(TGT_DATE)).execute(state);
            ISMValue tgtDateType = ((IRuntimeExpression) parameters.get(TGT_DATE_FORMAT)).execute(state);
            ISMValue calcType = ((IRuntimeExpression) parameters.get(CALC_TYPE)).execute(state);
            // All six arguments are evaluated before any of them is used, including the default
            // value.
            ISMValue defaultValue = ((IRuntimeExpression) parameters.get(DEFAULT_VALUE)).execute(state);
            
            return calculateDifferent(srcDate, srcDateType, tgtDate, tgtDateType, state, defaultValue, calcType);
        } catch (ValueException ex) {
            AExceptionManager.instance().logError(ex);
            // Bad formats, unreadable dates and strategy failures are all reported as SS0001 after
            // being logged.
            throw ScriptExceptionHelper.formatException("SS0001", new String[] { "DATEDIFF" });
        }
    }

    /**
     * Calculate the difference in either days, months or years between two dates based on the calculate type value.
     * <p/>
     * If calculate type is 1, then getting the days difference between two dates.
     * If calculate type is 2, then it uses getting the months difference between two dates.
     * If calculate type is 3, then getting the years difference between two dates
     * If calculate type is 4, then getting the years, months difference between two dates.
     * If calculate type is 5, then getting the years, days difference between two dates.
     * If calculate type is 6, then getting the months, days difference between two dates.
     * If calculate type is 7, then getting the years, months, days difference between two dates. 
     * Return the default value if the calculate type is unknown, or if the difference is missing or less than or equal to zero.
     *
     * @param sourceDate is sourceDate date
     * @param sourceDateFormat is source Date Format
     * @param targetDate is targetDate Date
     * @param targetDateFormat is target Date Format
     * @param state The transaction state.
     * @param defaultValue The value of the default expression.
     * @param calculateType is calculate type to determine the type of operation
     * @return the difference between the two dates, or the default value
     * @throws ValueException if a date format is invalid or a date cannot be read
     */
    protected ISMValue calculateDifferent(ISMValue sourceDate, ISMValue sourceDateFormat, ISMValue targetDate, ISMValue targetDateFormat,
            ITransactionState state, ISMValue defaultValue, ISMValue calculateType) throws ValueException {
        // Both dates are parsed before the calculate type is looked up, so a bad format or date
        // throws even when the type is unknown.
        Calendar calSrcDt = DateHelper.getCalendar(sourceDate, state, getDateFormat(sourceDateFormat));
        Calendar calTgtDt = DateHelper.getCalendar(targetDate, state, getDateFormat(targetDateFormat));
        // The calculate type is trimmed, so " 2 " selects months. The format keys are not trimmed.
        IDateDiffStrategy strategy = DATE_DIFF_STRATEGIES.get(calculateType.getValueAsString().trim());
        
        if (strategy == null){
            return defaultValue;
        }
        ISMValue result = strategy.calculate(calSrcDt, calTgtDt, state);
        
        if(result == null){
            return defaultValue;
        }
        else if(result.lessThanOrEqual(ISMValueFactory.ZERO_BIGDECIMAL)){
            return defaultValue;
        }
        else{
            return result;
        }
    }

    private String getDateFormat(ISMValue dateFormat) throws ValueException {
        // The lookup is exact and case-sensitive. An unknown format raises ValueException, which
        // becomes SS0001 in execute.
        String format = DATE_FORMATS.get(dateFormat.getValueAsString());
        if (format == null){
            throw new ValueException("invalid date format " + dateFormat.getValueAsString());
        }
        return format;
    }

}
