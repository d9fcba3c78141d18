/*
 * Holds one recurring schedule: a time zone, optional start and end dates, a recurrence type, one
 * option object per recurrence type, and a cron expression. All six option objects are created up
 * front and kept final, so callers configure them in place through the getters, and the recurrence
 * type picks which one applies. Dates are copied on the way in and out, so outside Date objects
 * cannot change the stored ones. The cron expression is built lazily from the whole schedule the
 * first time it is requested.
 */
package com.zalmeto.eda.framework.common.business.scheduler;

import aQute.bnd.annotation.ProviderType;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.RecurrenceType;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@ProviderType
public class Schedule implements Serializable {
    private static final long serialVersionUID = 20110708989815L;

    /**
     * Fixed to the JVM default zone at construction; there is no setter.
     */
    private final TimeZone     timeZone;
    private Date               startDate;
    private Date               endDate;
    private RecurrenceType     recurrenceType;

    // For Recurrence == MINUTES
    private final ScheduleMinutesOption scheduleMinutesOption;

    // For Recurrence == HOURLY
    private final ScheduleHourlyOption scheduleHourlyOption;

    // For Recurrence == DAILY
    private final ScheduleDailyOption scheduleDailyOption;

    // For Recurrence == WEEKLY
    private final ScheduleWeeklyOption scheduleWeeklyOption;

    // For Recurrence == MONTHLY
    private final ScheduleMonthlyOption scheduleMonthlyOption;

    // For Recurrence == YEARLY
    private final ScheduleYearlyOption scheduleYearlyOption;

    /**
     * Cache for getCronExpression; null means it has not been built or set yet.
     */
    private String                   cronExpression;


    /**
     * Defaults: start is the current moment, no end date, DAILY recurrence, and each option object
     * with its own defaults.
     */
    public Schedule() {
        timeZone = TimeZone.getDefault();
        startDate = Calendar.getInstance().getTime();
        endDate = null;
        recurrenceType = RecurrenceType.DAILY;

        scheduleMinutesOption = new ScheduleMinutesOption();
        scheduleHourlyOption  = new ScheduleHourlyOption();
        scheduleDailyOption   = new ScheduleDailyOption();
        scheduleWeeklyOption  = new ScheduleWeeklyOption();
        scheduleMonthlyOption = new ScheduleMonthlyOption();
        scheduleYearlyOption  = new ScheduleYearlyOption();
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Returns a copy, so changing the result leaves this schedule unchanged; null when no start
     * date is set.
     */
    public Date getStartDate() {
        if (startDate != null)
            return (Date) startDate.clone();
        return null;
    }

    /**
     * Stores a copy of the argument, so the caller may reuse its Date; null clears the start date.
     */
    public void setStartDate(Date startDate) {
        if (startDate != null)
            this.startDate = (Date) startDate.clone();
        else
            this.startDate = null;
    }

    public Date getEndDate() {
        if (endDate != null)
            return (Date) endDate.clone();
        return null;
    }

    public void setEndDate(Date endDate) {
        if (endDate != null)
            this.endDate = (Date) endDate.clone();
        else
            this.endDate = null;
    }

    public RecurrenceType getRecurrenceType() {
        return recurrenceType;
    }

    public void setRecurrenceType(RecurrenceType recurrenceType) {
        this.recurrenceType = recurrenceType;
    }

    /**
     * On the first call, hands this whole schedule to a new CronExpressionBuilder and keeps the
     * result. Later calls return that stored string even if dates or options have changed since.
     * Calling setCronExpression(null) makes the next call rebuild it.
     */
    public String getCronExpression() {
        if (cronExpression == null) {
            CronExpressionBuilder ceb = new CronExpressionBuilder();
            cronExpression = ceb.getExpressionFromSchedule(this);
        }

        return cronExpression;
    }

    /**
     * Replaces the cached expression directly; the value is not checked against the schedule
     * fields.
     */
    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    /**
     * Returns the live option object, not a copy, so edits to it change this schedule.
     */
    public ScheduleMinutesOption getScheduleMinutesOption() {
        return scheduleMinutesOption;
    }

    public ScheduleHourlyOption getScheduleHourlyOption() {
        return scheduleHourlyOption;
    }

    public ScheduleDailyOption getScheduleDailyOption() {
        return scheduleDailyOption;
    }

    public ScheduleWeeklyOption getScheduleWeeklyOption() {
        return scheduleWeeklyOption;
    }

    public ScheduleMonthlyOption getScheduleMonthlyOption() {
        return scheduleMonthlyOption;
    }

    public ScheduleYearlyOption getScheduleYearlyOption() {
        return scheduleYearlyOption;
    }

}
