/*
 * Holds the YEARLY settings in two alternative forms, chosen by the flag kept in
 * AbstractTwoCaseOption. The first form is a month plus a day number; the second is a week of the
 * month, a weekday and a month. Each form has its own month field (month1 and month2), and both
 * share the start hour and minute. No field is validated: any int for the day or time and any enum
 * value, null included, is stored as given.
 */
package com.zalmeto.eda.framework.common.business.scheduler;

import aQute.bnd.annotation.ProviderType;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.Day;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.Month;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.WeekOfMonth;

import java.io.Serializable;

@ProviderType
public class ScheduleYearlyOption extends AbstractTwoCaseOption implements Serializable {
    private static final long serialVersionUID = 20110708989815L;

    private Month              month1;            // For First Case of Yearly: "January", ..., "December"
    private int                dayOfMonth;        // For First Case of Yearly: "day"
    private WeekOfMonth        weekOfMonth;       // For Second Case of Yearly: "the", "first", "second", ..., "last"
    private Day                dayOfWeek;         // For Second Case of Yearly: "Sunday", "Monday", ..., "Saturday"
    private Month              month2;            // For Second Case of Yearly: "of January", ..., "of December"
    private int                startTimeHours;    // At ? hours + ? minutes
    private int                startTimeMinutes;  // At ? hours + ? minutes


    protected ScheduleYearlyOption() {
        // Defaults: first case on January 1; second case on the first Monday of January; both at
        // 12:00.
        this(true, Month.JANUARY, 1, WeekOfMonth.FIRST, Day.MONDAY, Month.JANUARY, 12, 0);
    }

    protected ScheduleYearlyOption(boolean firstParamSelected, Month month1, int dayOfMonth,
            WeekOfMonth weekOfMonth, Day dayOfWeek, Month month2, int startTimeHours, int startTimeMinutes) {
        // Must run first; the remaining fields are then copied without checks.
        super(firstParamSelected);

        this.month1     = month1;
        // Used by the first case. It is not range-checked, so e.g. 0 or 40 is kept as given.
        this.dayOfMonth = dayOfMonth;
        this.weekOfMonth = weekOfMonth;
        this.dayOfWeek  = dayOfWeek;
        this.month2     = month2;

        this.startTimeHours   = startTimeHours;
        this.startTimeMinutes = startTimeMinutes;
    }

    public Month getMonth1() {
        return month1;
    }

    /**
     * Sets only the first-case month. month2 is independent, so changing one case does not touch
     * the other.
     */
    public void setMonth1(Month month) {
        this.month1 = month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public WeekOfMonth getWeekOfMonth() {
        return weekOfMonth;
    }

    public void setWeekOfMonth(WeekOfMonth weekOfMonth) {
        this.weekOfMonth = weekOfMonth;
    }

    public Day getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(Day dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public Month getMonth2() {
        return month2;
    }

    /**
     * Sets only the second-case month, leaving month1 unchanged.
     */
    public void setMonth2(Month month) {
        this.month2 = month;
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
