/*
 * Checks that CronExpressionBuilder turns each recurrence option of a Schedule into an expected
 * Quartz CRON string, and that values out of range give an empty expression plus a message. The
 * helper cron selects the recurrence type, builds the expression and first asserts that Quartz's
 * CronExpression.isValidExpression accepts it, so every expected string is also a valid Quartz
 * expression. The main test reuses one Schedule: it configures each option object, then selects it
 * through the recurrence type, and each expected string depends only on the option selected at
 * that moment. The last test calls the builder's fluent append methods directly, one field at a
 * time from seconds to year.
 */
package com.zalmeto.eda.framework.common.business.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.Day;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.Month;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.RecurrenceType;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.WeekOfMonth;

import org.junit.Test;
import org.quartz.CronExpression;

/**
 * Each schedule option to a CRON string the scheduler accepts.
 */
public class CronExpressionBuilderJobTest {

    /**
     * JUnit 4 creates a new instance of the class for each test method, so the builder and its
     * invalid message never carry over from one test to another.
     */
    private final CronExpressionBuilder builder = new CronExpressionBuilder();

    private String cron(Schedule schedule, RecurrenceType type) {
        schedule.setRecurrenceType(type);
        String expression = builder.getExpressionFromSchedule(schedule);
        // The expression is used as the assertion message, so a failure shows the rejected string.
        assertTrue(expression, CronExpression.isValidExpression(expression));
        return expression;
    }

    @Test
    public void eachRecurrenceGivesItsCronString() {
        Schedule schedule = new Schedule();
        schedule.getScheduleMinutesOption().setFrequency(15);
        // A frequency of 15 gives the minutes field 0/15, meaning every 15 minutes starting at
        // minute 0; seconds stay fixed at 0.
        assertEquals("0 0/15 * 1/1 * ? *", cron(schedule, RecurrenceType.MINUTES));

        // With the first parameter deselected, the hourly option yields a fixed time of day, here
        // 14:05, which gives minute 5 and hour 14.
        schedule.getScheduleHourlyOption().setFirstParamSelected(false);
        schedule.getScheduleHourlyOption().setHour(14);
        schedule.getScheduleHourlyOption().setMinute(5);
        assertEquals("0 5 14 1/1 * ? *", cron(schedule, RecurrenceType.HOURLY));

        schedule.getScheduleDailyOption().setFrequency(3);
        schedule.getScheduleDailyOption().setStartTimeHours(10);
        schedule.getScheduleDailyOption().setStartTimeMinutes(30);
        // Every 3 days from day 1 gives the day-of-month field 1/3. Day-of-week is ?, because
        // Quartz allows only one of the two day fields to be set.
        assertEquals("0 30 10 1/3 * ? *", cron(schedule, RecurrenceType.DAILY));

        ScheduleWeeklyOption weekly = schedule.getScheduleWeeklyOption();
        weekly.setFrequency(2);
        weekly.addDay(Day.WEDNESDAY);
        weekly.addDay(Day.MONDAY);
        weekly.setStartTimeHours(8);
        weekly.setStartTimeMinutes(0);
        // The days are added Wednesday first, but the field lists Monday (2) before Wednesday (4),
        // each followed by the week frequency: 2/2,4/2.
        assertEquals("0 0 8 ? * 2/2,4/2 *", cron(schedule, RecurrenceType.WEEKLY));

        ScheduleMonthlyOption monthly = schedule.getScheduleMonthlyOption();
        monthly.setFirstParamSelected(false);
        monthly.setWeekOfMonth(WeekOfMonth.SECOND);
        monthly.setDay(Day.MONDAY);
        monthly.setMonthFrequency2(3);
        monthly.setStartTimeHours(9);
        monthly.setStartTimeMinutes(0);
        // The second Monday of every third month gives month 1/3 and day-of-week 2#2, meaning
        // weekday 2, second occurrence.
        assertEquals("0 0 9 ? 1/3 2#2 *", cron(schedule, RecurrenceType.MONTHLY));

        ScheduleYearlyOption yearly = schedule.getScheduleYearlyOption();
        yearly.setMonth1(Month.DECEMBER);
        yearly.setDayOfMonth(25);
        yearly.setStartTimeHours(6);
        yearly.setStartTimeMinutes(0);
        // December 25 at 06:00 gives day-of-month 25, month 12 and day-of-week ?.
        assertEquals("0 0 6 25 12 ? *", cron(schedule, RecurrenceType.YEARLY));
    }

    @Test
    public void valuesOutOfRangeGiveNoExpressionButAMessage() {
        Schedule schedule = new Schedule();
        // Hour 25 is outside 0-23, so the builder returns an empty string instead of an expression
        // and keeps the reason for getInvalidMessage.
        schedule.getScheduleDailyOption().setStartTimeHours(25);
        schedule.setRecurrenceType(RecurrenceType.DAILY);
        assertEquals("", builder.getExpressionFromSchedule(schedule));
        assertEquals("Incorrect hours values (0-23).", builder.getInvalidMessage());
    }

    @Test
    public void aLaterValueOutOfRangeIsRefusedToo() {
        // The minutes field gets two values: 5 is in range and 75 is not. This checks that values
        // after the first are validated too.
        CronExpressionBuilder.FieldValues minutes = new CronExpressionBuilder.FieldValues();
        minutes.addFieldValues(5, -1, -1, -1);
        minutes.addFieldValues(75, -1, -1, -1);
        // Fields are appended in CRON order. Day-of-month takes NO_SPECIFIC_VALUE_INT because
        // day-of-week is given the value 2.
        builder.appendSecondsField(0, -1, -1).appendMinutesField(minutes).appendHoursField(8, -1, -1)
            .appendDayOfMonthField(CronExpressionBuilder.NO_SPECIFIC_VALUE_INT, -1, -1, false, false)
            .appendMonthField(CronExpressionBuilder.ALL_VALUES_INT, -1, -1)
            .appendDayOfWeekField(2, -1, -1, -1, false).appendYearField(CronExpressionBuilder.ALL_VALUES_INT, -1, -1);
        assertEquals("", builder.getExpression());
        assertEquals("Incorrect minutes values (0-59).", builder.getInvalidMessage());
    }
}
