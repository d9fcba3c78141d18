/*
 * Holds the MONTHLY settings for two alternative forms, selected by the flag held in
 * AbstractTwoCaseOption. The first form uses a day value with a month interval (dayFrequency,
 * monthFrequency1). The second uses a week of the month and a weekday with its own month interval
 * (monthFrequency2). Both forms share the start hour and minute. Each of the three numeric fields
 * is kept positive by a private helper that the constructor and the matching public setter both
 * call. The enum and time fields accept any value, including null for the enums.
 */
package com.zalmeto.eda.framework.common.business.scheduler;

import aQute.bnd.annotation.ProviderType;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.Day;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.WeekOfMonth;

import java.io.Serializable;

@ProviderType
public class ScheduleMonthlyOption extends AbstractTwoCaseOption implements Serializable {
    private static final long serialVersionUID = 20110708989815L;

    private int                dayFrequency;      // For First Case of Monthly:
                                                   // "day(s) / month(s)"
    private int                monthFrequency1;   // For First Case of Monthly:
                                                   // "day(s) / month(s)"
    private int                monthFrequency2;   // Month frequency of the second case
    private WeekOfMonth        weekOfMonth;       // For Second Case of Monthly:
                                                   // "the", "first", "second",
                                                   // ..., "last"
    private Day                day;               // For Second Case of Monthly:
                                                   // "Sunday", "Monday", ...,
                                                   // "Saturday"
    private int                startTimeHours;    // At ? hours + ? minutes
    private int                startTimeMinutes;  // At ? hours + ? minutes


    protected ScheduleMonthlyOption() {
        // Defaults: first case on day 1 every 1 month; second case on the first Monday every 1
        // month; both at 12:00.
        this(true, 1, 1, 1, WeekOfMonth.FIRST, Day.MONDAY, 12, 0);
    }

    protected ScheduleMonthlyOption(boolean firstParamSelected, int dayFrequency, int monthFrequency1,
            int monthFrequency2, WeekOfMonth weekOfMonth, Day day, int startTimeHours,
            int startTimeMinutes) {
        // Runs first. The checks below then validate each number in turn, so the first
        // non-positive value throws and the object is never built.
        super(firstParamSelected);

        setDayFrequency0(dayFrequency);
        setMonthFrequency01(monthFrequency1);
        setMonthFrequency02(monthFrequency2);

        this.weekOfMonth = weekOfMonth;
        this.day         = day;

        this.startTimeHours   = startTimeHours;
        this.startTimeMinutes = startTimeMinutes;
    }

    public int getDayFrequency() {
        return dayFrequency;
    }

    public void setDayFrequency(int dayFrequency) {
        setDayFrequency0(dayFrequency);
    }

    /**
     * Rejects dayFrequency <= 0. There is no upper bound, so e.g. 40 is stored as given.
     */
    private void setDayFrequency0(int dayFrequency) {
        if (dayFrequency <= 0) {
            throw new IllegalArgumentException("invalid day frequency, should be greater than 0");
        }

        this.dayFrequency = dayFrequency;
    }

    public int getMonthFrequency1() {
        return monthFrequency1;
    }

    public void setMonthFrequency1(int monthFrequency1) {
        setMonthFrequency01(monthFrequency1);
    }

    /**
     * Same positive rule for the first-case month interval; e.g. 0 throws IllegalArgumentException
     * and the old value is kept.
     */
    private void setMonthFrequency01(int monthFrequency1) {
        if (monthFrequency1 <= 0) {
            throw new IllegalArgumentException("invalid month frequency 1, should be greater than 0");
        }

        this.monthFrequency1 = monthFrequency1;
    }

    public int getMonthFrequency2() {
        return monthFrequency2;
    }

    public void setMonthFrequency2(int monthFrequency2) {
        setMonthFrequency02(monthFrequency2);
    }

    /**
     * Kept apart from monthFrequency1, so switching between the cases keeps each interval. The
     * same rule applies: it must be 1 or more.
     */
    private void setMonthFrequency02(int monthFrequency2) {
        if (monthFrequency2 <= 0) {
            throw new IllegalArgumentException("invalid month frequency 2, should be greater than 0");
        }

        this.monthFrequency2 = monthFrequency2;
    }

    public WeekOfMonth getWeekOfMonth() {
        return weekOfMonth;
    }

    /**
     * Not checked; null is stored as given.
     */
    public void setWeekOfMonth(WeekOfMonth weekOfMonth) {
        this.weekOfMonth = weekOfMonth;
    }

    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }

    public int getStartTimeHours() {
        return startTimeHours;
    }

    public void setStartTimeHours(int startTimeHours) {
        this.startTimeHours = startTimeHours;
    }

    public int getStartTimeMinutes() {
        return startTimeMinutes;
    }

    public void setStartTimeMinutes(int startTimeMinutes) {
        this.startTimeMinutes = startTimeMinutes;
    }

}
