package com.zalmeto.eda.framework.common.business.scheduler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.ResourceBundle;

import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.Day;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.Month;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.WeekOfMonth;

/**
 * <P>
 * <B>Description:</B> Class that is in charge of building the CRON Expression string to be used by the Job Scheduler based on the different recurrence types.
 * </p>
 * <p>
 * <B>Methods Description:</B><br>
 * <ul>
 * <li><code>appendField:</code>Appends a value or a range of values to specific CRON expression field (Seconds, Minutes, Hours, DayOfMonth, Month,
 *                              DayOfWeek, Year).</li>
 * <li><code>cleanBuffers:</code>Cleans the buffers used to construct the CRON expression and the invalid values error string.</li>
 * <li><code>getExpression:</code>Returns the CRON expression from the buffer.</li>
 * <li><code>getInvalidMessage:</code>Returns the invalid values error string buffer.</li>
 * </ul>
 * </p>
 * <p>
 * <B>Subclasses Description:</B><br>
 * <ul>
 * <li><code>FieldValues:</code>Field values (value, endValue, incValue or lastValue) to append into the CRON expression
 * </li>
 * </ul>
 * </p>
 * 
 */
public class CronExpressionBuilder {
    /**
     * Both buffers keep their content across calls and are reset only by cleanBuffers, so one
     * instance builds one expression at a time. The getExpressionFrom...Option methods do not
     * clear them; call cleanBuffers before using one of them directly.
     */
    private final StringBuffer error = new StringBuffer();
    private final StringBuffer buffer = new StringBuffer();

    public enum FieldName {
        SECONDS, MINUTES, HOURS, DAY_OF_MONTH, MONTH, DAY_OF_WEEK, YEAR
    };

    /**
     * One CRON field held as parallel lists: entry i is values[i] together with endValues[i],
     * incValues[i] and nthValues[i]. The lists are created and grown together, so they always have
     * the same length, and -1 in any slot means "not set". lastValue and weekday apply to the
     * whole field, not to a single entry.
     */
    public static class FieldValues {
        private List<Integer> values = null; // first value to append
        private List<Integer> endValues = null; // end value to append if a range of values exists
        private List<Integer> incValues = null; // increment value to append if exists
        private List<Integer> nthValues = null; // Nth value to append if exists
        private boolean lastValue = false; // used to set a Last value. For DayOfMonth and DayOfWeek, the last day will
                                           // depend on the
                                           // selected Month and Year
        private boolean weekday = false; // used to set the closest Week day

        /**
         * All four lists are created together on first use, and each call adds one slot to each.
         * An entry index is therefore valid in all of them at once.
         */
        public void addFieldValues(int value, int endValue, int incValue, int nthValue) {
            // CHECKSTYLE:OFF
            if (values == null) {
                values = new ArrayList<>();
            }
            if (endValues == null) {
                endValues = new ArrayList<>();
            }

            if (incValues == null) {
                incValues = new ArrayList<>();
            }
            if (nthValues == null) {
                nthValues = new ArrayList<>();
            }

            values.add(value);
            endValues.add(endValue);
            incValues.add(incValue);
            nthValues.add(nthValue);
            // CHECKSTYLE:ON
        }

        /**
         * Returns -1, the "not set" marker, when nothing was added or the index is past the end. A
         * missing entry then reads the same as one added with -1. The three getters below follow
         * the same rule.
         */
        public Integer getFieldValue(int index) {
            Integer value = -1;
            if (values != null && index < values.size()) {
                value = values.get(index);
            }
            return value;
        }

        public Integer getFieldEndValue(int index) {
            Integer endValue = -1;
            if (endValues != null && index < endValues.size()) {
                endValue = endValues.get(index);
            }
            return endValue;
        }

        public Integer getFieldIncValue(int index) {
            Integer incValue = -1;
            if (incValues != null && index < incValues.size()) {
                incValue = incValues.get(index);
            }
            return incValue;
        }

        public Integer getFieldNthValue(int index) {
            Integer nthValue = -1;
            if (nthValues != null && index < nthValues.size()) {
                nthValue = nthValues.get(index);
            }
            return nthValue;
        }

        /**
         * Removes by position from all four lists so they stay aligned. The int argument selects
         * List.remove(int), not removal of an equal Integer. An index at or past the end does
         * nothing.
         */
        public void removeFieldValues(int index) {
            // CHECKSTYLE:OFF
            if (values != null && index < values.size()) {
                values.remove(index);
                endValues.remove(index);
                incValues.remove(index);
                nthValues.remove(index);
            }
            // CHECKSTYLE:ON
        }

        public void setLastValue(boolean last) {
            lastValue = last;
        }

        public boolean getLastValue() {
            return lastValue;
        }

        public void setWeekday(boolean week) {
            weekday = week;
        }

        public boolean getWeekday() {
            return weekday;
        }

        public int getValuesSize() {
            int size = 0;
            if (values != null) {
                size = values.size();
            }
            return size;
        }
    }

    /**
     * 99 and 98 are written as "*" and "?". Both lie outside every accepted numeric range (0-59,
     * 0-23, 1-31, 1-12, 1-7, 1970-2099), so they cannot be mistaken for a real value. 99 is
     * accepted by every field check, 98 only by DAY_OF_MONTH and DAY_OF_WEEK.
     */
    public static final int ALL_VALUES_INT = 99;

    public static final int NO_SPECIFIC_VALUE_INT = 98;

    public static final String ALL_VALUES_STR = "*";

    public static final String NO_SPECIFIC_VALUE_STR = "?";

    private static final String RANGE_STR = "-";

    private static final String ADDITIONAL_STR = ",";

    private static final String INCREMENT_STR = "/";

    private static final String LAST_VALUE_STR = "L";

    private static final String WEEKDAY_STR = "W";

    private static final String THE_NTH_VALUE_STR = "#";

    /**
     * Must stay one character, because the comma and suffix logic compares only the buffer's last
     * character with SEPARATOR_STR.charAt(0).
     */
    private static final String SEPARATOR_STR = " ";

    /**
     * Cleans the buffers used to construct the CRON expression and the invalid values error string
     */
    public void cleanBuffers() {

        // Both are cleared together: a leftover error would blank the next expression, and
        // leftover text would be prefixed to it.
        error.delete(0, error.length());
        buffer.delete(0, buffer.length());
    }

    /**
     * Returns the CRON expression from the buffer.
     * 
     * @return The CRON expression from the buffer or empty string if invalid values were entered
     */
    public String getExpression() {
        String cronExpression = "";
        // Any message recorded since the last cleanBuffers makes the result empty, even when the
        // buffer holds text. getInvalidMessage tells why.
        if (error.length() == 0) {
            cronExpression = buffer.toString();
        }

        return cronExpression;
    }

    /**
     * Returns the invalid values error string buffer.
     * 
     * @return The invalid values error string
     */
    public String getInvalidMessage() {
        return error.toString();
    }

    /**
     * Returns the CRON expression from the Schedule created.
     * 
     * @param schedule
     *            The Schedule created with the recurrence type and values to use
     * @return The CRON expression from the Schedule created
     */
    public String getExpressionFromSchedule(Schedule schedule) {
        String cronExpression = "";

        // Clean the buffers before append the schedule values
        cleanBuffers();

        // A null recurrence type, or one not listed below, returns an empty string with both
        // buffers already cleared, so getInvalidMessage is empty too. A null schedule throws
        // NullPointerException here.
        if (null != schedule.getRecurrenceType()) {
            switch (schedule.getRecurrenceType()) {
                case MINUTES:
                    cronExpression = getExpressionFromScheduleMinutesOption(schedule.getScheduleMinutesOption());
                    break;
                case HOURLY:
                    cronExpression = getExpressionFromScheduleHourlyOption(schedule.getScheduleHourlyOption());
                    break;
                case DAILY:
                    cronExpression = getExpressionFromScheduleDailyOption(schedule.getScheduleDailyOption());
                    break;
                case WEEKLY:
                    cronExpression = getExpressionFromScheduleWeeklyOption(schedule.getScheduleWeeklyOption());
                    break;
                case MONTHLY:
                    cronExpression = getExpressionFromScheduleMonthlyOption(schedule.getScheduleMonthlyOption());
                    break;
                case YEARLY:
                    cronExpression = getExpressionFromScheduleYearlyOption(schedule.getScheduleYearlyOption());
                    break;
                default:
                    break;
            }
        }
        return cronExpression;
    }

    /**
     * Returns the CRON expression from the Schedule Minutes option.
     * 
     * @param scheduleMinutesOption
     *            The Schedule Minutes option with the frequency interval
     * @return The CRON expression from the Schedule Minutes option
     */
    public String getExpressionFromScheduleMinutesOption(ScheduleMinutesOption scheduleMinutesOption) {
        // With frequency 15 this gives "0 0/15 * 1/1 * ? *": every 15 minutes from minute 0, every
        // day from the 1st. As in every pattern here, exactly one of day-of-month and day-of-week
        // is "?".
        return appendSecondsField(0, -1, -1)
            .appendMinutesField(0, -1, scheduleMinutesOption.getFrequency())
            .appendHoursField(ALL_VALUES_INT, -1, -1)
            .appendDayOfMonthField(1, -1, 1, false, false)
            .appendMonthField(ALL_VALUES_INT, -1, -1)
            .appendDayOfWeekField(NO_SPECIFIC_VALUE_INT, -1, -1, -1, false)
            .appendYearField(ALL_VALUES_INT, -1, -1)
            .getExpression();
    }

    /**
     * Returns the CRON expression from the Schedule Hourly option.
     * 
     * @param scheduleHourlyOption
     *            The Schedule Hourly option with the hour to execute and the frequency interval.
     * @return The CRON expression from the Schedule Hourly option
     */

    public String getExpressionFromScheduleHourlyOption(ScheduleHourlyOption scheduleHourlyOption) {
        String cronExpression = "";
        if (scheduleHourlyOption.isFirstParamSelected()) {
            // With frequency 4 this gives "0 0 0/4 1/1 * ? *", every 4 hours from midnight.
            cronExpression = appendSecondsField(0, -1, -1)
                .appendMinutesField(0, -1, -1)
                .appendHoursField(0, -1, scheduleHourlyOption.getFrequency())
                .appendDayOfMonthField(1, -1, 1, false, false)
                .appendMonthField(ALL_VALUES_INT, -1, -1)
                .appendDayOfWeekField(NO_SPECIFIC_VALUE_INT, -1, -1, -1, false)
                .appendYearField(ALL_VALUES_INT, -1, -1)
                .getExpression();
        } else {
            // Once a day at the given time; 14:05 gives "0 5 14 1/1 * ? *".
            cronExpression = appendSecondsField(0, -1, -1)
                .appendMinutesField(scheduleHourlyOption.getMinute(), -1, -1)
                .appendHoursField(scheduleHourlyOption.getHour(), -1, -1)
                .appendDayOfMonthField(1, -1, 1, false, false)
                .appendMonthField(ALL_VALUES_INT, -1, -1)
                .appendDayOfWeekField(NO_SPECIFIC_VALUE_INT, -1, -1, -1, false)
                .appendYearField(ALL_VALUES_INT, -1, -1)
                .getExpression();
        }
        return cronExpression;
    }

    /**
     * Returns the CRON expression from the Schedule Daily option.
     * 
     * @param scheduleDailyOption
     *            The Schedule Daily option with the time to start the execution and the frequency interval
     * @return The CRON expression from the Schedule Daily option
     */
    public String getExpressionFromScheduleDailyOption(ScheduleDailyOption scheduleDailyOption) {
        // Every frequency days counted from the 1st of each month. At 10:30 every 3 days this
        // gives "0 30 10 1/3 * ? *".
        return appendSecondsField(0, -1, -1)
            .appendMinutesField(scheduleDailyOption.getStartTimeMinutes(), -1, -1)
            .appendHoursField(scheduleDailyOption.getStartTimeHours(), -1, -1)
            .appendDayOfMonthField(1, -1, scheduleDailyOption.getFrequency(), false, false)
            .appendMonthField(ALL_VALUES_INT, -1, -1)
            .appendDayOfWeekField(NO_SPECIFIC_VALUE_INT, -1, -1, -1, false)
            .appendYearField(ALL_VALUES_INT, -1, -1)
            .getExpression();
    }

    /**
     * Returns the CRON expression from the Schedule Weekly option.
     * 
     * @param scheduleWeeklyOption
     *            The Schedule Weekly option with the time to start the execution, the days to execute the Job and the
     *            frequency interval.
     * @return The CRON expression from the Schedule Weekly option
     */
    public String getExpressionFromScheduleWeeklyOption(ScheduleWeeklyOption scheduleWeeklyOption) {
        // Day-of-month is "?", so the days of the week decide. Each selected day carries the
        // frequency as its increment: MONDAY and WEDNESDAY with frequency 2 at 08:00 give "0 0 8 ?
        // * 2/2,4/2 *".
        return appendSecondsField(0, -1, -1)
            .appendMinutesField(scheduleWeeklyOption.getStartTimeMinutes(), -1, -1)
            .appendHoursField(scheduleWeeklyOption.getStartTimeHours(), -1, -1)
            .appendDayOfMonthField(NO_SPECIFIC_VALUE_INT, -1, -1, false, false)
            .appendMonthField(ALL_VALUES_INT, -1, -1)
            .appendDayOfWeekField(scheduleWeeklyOption.getDays(), null, scheduleWeeklyOption.getFrequency(), null,
                false)
            .appendYearField(ALL_VALUES_INT, -1, -1)
            .getExpression();
    }

    /**
     * Returns the CRON expression from the Schedule Monthly option.
     * 
     * @param scheduleMonthlyOption
     *            The Schedule Monthly option with the time to start the execution, the day/month to execute the Job and
     *            the frequency interval.
     * @return The CRON expression from the Schedule Monthly option
     */
    public String getExpressionFromScheduleMonthlyOption(ScheduleMonthlyOption scheduleMonthlyOption) {
        String cronExpression = "";
        if (scheduleMonthlyOption.isFirstParamSelected()) {
            // The day frequency is written as a plain day of month, and the month frequency as an
            // increment from January. Day 15 every 2 months at 08:30 gives "0 30 8 15 1/2 ? *".
            cronExpression = appendSecondsField(0, -1, -1)
                .appendMinutesField(scheduleMonthlyOption.getStartTimeMinutes(), -1, -1)
                .appendHoursField(scheduleMonthlyOption.getStartTimeHours(), -1, -1)
                .appendDayOfMonthField(scheduleMonthlyOption.getDayFrequency(), -1, -1, false, false)
                .appendMonthField(1, -1, scheduleMonthlyOption.getMonthFrequency1())
                .appendDayOfWeekField(NO_SPECIFIC_VALUE_INT, -1, -1, -1, false)
                .appendYearField(ALL_VALUES_INT, -1, -1)
                .getExpression();
        } else {
            // The single Day goes in a one-element set so the EnumSet overload maps it to its CRON
            // index. EnumSet.add throws NullPointerException for a null day.
            EnumSet<Day> days = EnumSet.noneOf(Day.class);
            days.add(scheduleMonthlyOption.getDay());
            // The Nth weekday every monthFrequency2 months: the second Monday every 3 months at
            // 09:00 gives "0 0 9 ? 1/3 2#2 *". A null week of month writes the day without "#".
            cronExpression = appendSecondsField(0, -1, -1)
                .appendMinutesField(scheduleMonthlyOption.getStartTimeMinutes(), -1, -1)
                .appendHoursField(scheduleMonthlyOption.getStartTimeHours(), -1, -1)
                .appendDayOfMonthField(NO_SPECIFIC_VALUE_INT, -1, -1, false, false)
                .appendMonthField(1, -1, scheduleMonthlyOption.getMonthFrequency2())
                .appendDayOfWeekField(days, null, -1, scheduleMonthlyOption.getWeekOfMonth(), false)
                .appendYearField(ALL_VALUES_INT, -1, -1)
                .getExpression();
        }
        return cronExpression;
    }

    /**
     * Returns the CRON expression from the Schedule Yearly option.
     * 
     * @param scheduleYearlyOption
     *            The Schedule Yearly option with the time to start the execution and the day/month to execute the Job
     * @return The CRON expression from the Schedule Yearly option
     */
    public String getExpressionFromScheduleYearlyOption(ScheduleYearlyOption scheduleYearlyOption) {
        String cronExpression = "";
        // Month and day go in one-element sets so the EnumSet overloads map them to CRON indexes.
        // EnumSet.add throws NullPointerException for a null month or day.
        EnumSet<Month> months = EnumSet.noneOf(Month.class);
        if (scheduleYearlyOption.isFirstParamSelected()) {
            months.add(scheduleYearlyOption.getMonth1());
            // December 25 at 06:00 gives "0 0 6 25 12 ? *".
            cronExpression = appendSecondsField(0, -1, -1)
                .appendMinutesField(scheduleYearlyOption.getStartTimeMinutes(), -1, -1)
                .appendHoursField(scheduleYearlyOption.getStartTimeHours(), -1, -1)
                .appendDayOfMonthField(scheduleYearlyOption.getDayOfMonth(), -1, -1, false, false)
                .appendMonthField(months, null, -1)
                .appendDayOfWeekField(NO_SPECIFIC_VALUE_INT, -1, -1, -1, false)
                .appendYearField(ALL_VALUES_INT, -1, -1)
                .getExpression();

        } else {
            months.add(scheduleYearlyOption.getMonth2());
            EnumSet<Day> days = EnumSet.noneOf(Day.class);
            days.add(scheduleYearlyOption.getDayOfWeek());
            // The Nth weekday of one month each year: the second Sunday of May at 07:00 gives "0 0
            // 7 ? 5 1#2 *".
            cronExpression = appendSecondsField(0, -1, -1)
                .appendMinutesField(scheduleYearlyOption.getStartTimeMinutes(), -1, -1)
                .appendHoursField(scheduleYearlyOption.getStartTimeHours(), -1, -1)
                .appendDayOfMonthField(NO_SPECIFIC_VALUE_INT, -1, -1, false, false)
                .appendMonthField(months, null, -1)
                .appendDayOfWeekField(days, null, -1, scheduleYearlyOption.getWeekOfMonth(), false)
                .appendYearField(ALL_VALUES_INT, -1, -1)
                .getExpression();
        }
        return cronExpression;
    }

    /**
     * Appends the Seconds field to the CRON expression entered
     * 
     * @param value
     *            The Seconds first value to append
     * @param endValue
     *            The Seconds end value to append if a range of values exists, send -1 otherwise
     * @param incValue
     *            The Seconds increment value to append if exists. Send -1 otherwise
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendSecondsField(int value, int endValue, int incValue) {
        FieldValues fieldValues = new FieldValues();
        fieldValues.addFieldValues(value, endValue, incValue, -1);
        return appendSecondsField(fieldValues);
    }

    /**
     * Appends the Seconds field to the CRON expression entered
     * 
     * @param fieldValues
     *            The Seconds first, end or increment values to append
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendSecondsField(FieldValues fieldValues) {
        return appendField(FieldName.SECONDS, fieldValues);
    }

    /**
     * Appends the Minutes field to the CRON expression entered
     * 
     * @param value
     *            The Minutes first value to append
     * @param endValue
     *            The Minutes end value to append if a range of values exists, send -1 otherwise
     * @param incValue
     *            The Minutes increment value to append if exists. Send -1 otherwise
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendMinutesField(int value, int endValue, int incValue) {
        FieldValues fieldValues = new FieldValues();
        fieldValues.addFieldValues(value, endValue, incValue, -1);
        return appendMinutesField(fieldValues);
    }

    /**
     * Appends the Minutes field to the CRON expression entered
     * 
     * @param fieldValues
     *            The Minutes first, end or increment values to append
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendMinutesField(FieldValues fieldValues) {
        return appendField(FieldName.MINUTES, fieldValues);
    }

    /**
     * Appends the Hours field to the CRON expression entered
     * 
     * @param value
     *            The Hours first value to append
     * @param endValue
     *            The Hours end value to append if a range of values exists, send -1 otherwise
     * @param incValue
     *            The Hours increment value to append if exists. Send -1 otherwise
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendHoursField(int value, int endValue, int incValue) {
        FieldValues fieldValues = new FieldValues();
        fieldValues.addFieldValues(value, endValue, incValue, -1);
        return appendHoursField(fieldValues);
    }

    /**
     * Appends the Hours field to the CRON expression entered
     * 
     * @param fieldValues
     *            The Hours first, end or increment values to append
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendHoursField(FieldValues fieldValues) {
        return appendField(FieldName.HOURS, fieldValues);
    }

    /**
     * Appends the "DayOfMonth" field to the CRON expression entered
     * 
     * @param value
     *            The "DayOfMonth" first value to append
     * @param endValue
     *            The "DayOfMonth" end value to append if a range of values exists, send -1 otherwise
     * @param incValue
     *            The "DayOfMonth" increment value to append if exists. Send -1 otherwise.
     * @param weekday
     *            Send true to append the weekday value, false only if there is no date inserted in the first parameter
     * @param lastValue
     *            Send true to append the last value, send false otherwise
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendDayOfMonthField(int value, int endValue, int incValue, boolean weekday,
            boolean lastValue) {
        FieldValues fieldValues = new FieldValues();
        // The Nth slot is always -1 here, since Nth suffixes are written only for DAY_OF_WEEK.
        fieldValues.addFieldValues(value, endValue, incValue, -1);
        fieldValues.setLastValue(lastValue);
        fieldValues.setWeekday(weekday);
        return appendDayOfMonthField(fieldValues);
    }

    /**
     * Appends the "DayOfMonth" field to the CRON expression entered
     * 
     * @param fieldValues
     *            The DayOfMonth first, end or increment values to append
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendDayOfMonthField(FieldValues fieldValues) {
        return appendField(FieldName.DAY_OF_MONTH, fieldValues);
    }

    /**
     * Appends the "Month" field to the CRON expression entered
     * 
     * @param months
     *            The Months to append
     * @param endMonth
     *            The Month end value to append if a range of values exists, send {@code null} otherwise
     * @param incMonth
     *            The Month increment value to append if exists. Send -1 otherwise.
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendMonthField(EnumSet<Month> months, Month endMonth, int incMonth) {
        FieldValues fieldValues = new FieldValues();

        // Each month in the set becomes one entry carrying the same end month and increment.
        // Months are visited in EnumSet order, which follows the Month declaration, not insertion.
        // A null or empty set leaves the field empty, and a null end month becomes -1.
        int endValue = getIndexOfMonth(endMonth);
        if (months != null) {
            for (Month month : months) {
                int addValue = getIndexOfMonth(month);
                if (addValue != -1) {
                    fieldValues.addFieldValues(addValue, endValue, incMonth, -1);
                }
            }
        }
        return appendMonthField(fieldValues);
    }

    /**
     * Appends the "Month" field to the CRON expression entered
     * 
     * @param value
     *            The Month first value to append
     * @param endValue
     *            The Month end value to append if a range of values exists, send -1 otherwise
     * @param incValue
     *            The Month increment value to append if exists. Send -1 otherwise.
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendMonthField(int value, int endValue, int incValue) {
        FieldValues fieldValues = new FieldValues();
        fieldValues.addFieldValues(value, endValue, incValue, -1);
        return appendMonthField(fieldValues);
    }

    /**
     * Appends the "Month" field to the CRON expression entered
     * 
     * @param fieldValues
     *            The Month first, end or increment values to append
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendMonthField(FieldValues fieldValues) {
        return appendField(FieldName.MONTH, fieldValues);
    }

    /**
     * Appends the "DayOfWeek" field, which appends one or more days and the "Nth" value, to the CRON expression entered
     * 
     * @param days
     *            The days to append
     * @param endDay
     *            The Day end value to append if a range of values exists, send {@code null} otherwise
     * @param incDay
     *            The Day increment value to append if exists. Send -1 otherwise.
     * @param nthDay
     *            The Nth Week Of Month to execute the Job in that specific day (1st, 2nd, 3rd, 4th).
     * @param lastDayOfMonth
     *            Send true for "The last xxx on this month", send false otherwise
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendDayOfWeekField(EnumSet<Day> days, Day endDay, int incDay,
            WeekOfMonth nthDay, boolean lastDayOfMonth) {
        FieldValues fieldValues = new FieldValues();
        fieldValues.setLastValue(lastDayOfMonth);
        int endValue = getIndexOfDay(endDay);
        int nthValue = getIndexOfWeekOfMonth(nthDay);
        // Days are visited in Day declaration order, and each gets the same end day, increment and
        // Nth value. MONDAY and FRIDAY with FIRST give "2#1,6#1". A null or empty set leaves the
        // field empty, and the last flag then writes nothing.
        if (days != null) {
            for (Day day : days) {
                int addValue = getIndexOfDay(day);
                if (addValue != -1) {
                    fieldValues.addFieldValues(addValue, endValue, incDay, nthValue);
                }
            }
        }
        return appendDayOfWeekField(fieldValues);
    }

    /**
     * Appends the "DayOfWeek" field, which appends one or more days and the "Nth" value, to the CRON expression entered
     * 
     * @param value
     *            The "DayOfWeek" first value to append
     * @param endValue
     *            The "DayOfWeek" end value to append if a range of values exists, send -1 otherwise
     * @param incValue
     *            The "DayOfWeek" increment value to append if exists. Send -1 otherwise
     * @param nthValue
     *            The "DayOfWeek" Nth value to append if exists. Send -1 otherwise
     * @param lastValue
     *            Send true to append the last value, send false otherwise
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendDayOfWeekField(int value, int endValue, int incValue, int nthValue,
            boolean lastValue) {
        FieldValues fieldValues = new FieldValues();
        fieldValues.addFieldValues(value, endValue, incValue, nthValue);
        fieldValues.setLastValue(lastValue);
        return appendDayOfWeekField(fieldValues);
    }

    /**
     * Appends the "DayOfWeek" field, which appends one or more days and the "Nth" value, to the CRON expression entered
     * 
     * @param fieldValues
     *            The DayOfWeek first, end or increment values to append
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendDayOfWeekField(FieldValues fieldValues) {
        return appendField(FieldName.DAY_OF_WEEK, fieldValues);
    }

    /**
     * Appends the Year field to the CRON expression entered
     * 
     * @param value
     *            The Year first value to append
     * @param endValue
     *            The Year end value to append if a range of values exists, send -1 otherwise
     * @param incValue
     *            The Year increment value to append if exists. Send -1 otherwise.
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendYearField(int value, int endValue, int incValue) {
        FieldValues fieldValues = new FieldValues();
        fieldValues.addFieldValues(value, endValue, incValue, -1);
        return appendYearField(fieldValues);
    }

    /**
     * Appends the Year field to the CRON expression entered
     * 
     * @param fieldValues
     *            The Year first, end or increment values to append
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendYearField(FieldValues fieldValues) {
        return appendField(FieldName.YEAR, fieldValues);
    }

    /**
     * Appends a value or a range of values to specific CRON expression field (Seconds, Minutes, Hours, DayOfMonth,
     * Month, DayOfWeek, Year).
     * 
     * @param fieldName
     *            The Enum value with the Field to append
     * @param fieldValues
     *            The field first, end, increment or Nth values to append
     * @return This CRON Expression Builder
     */
    public CronExpressionBuilder appendField(FieldName fieldName,
            FieldValues fieldValues) {

        // A rejected field is left out entirely, separator included, and its message is added to
        // the error buffer. Later chained calls still append, but getExpression returns an empty
        // string while any error is recorded, so the shifted fields are never handed out.
        if (!checkValues(fieldName, fieldValues)) {
            return this;
        }

        appendValues(fieldName, fieldValues);

        return this;
    }

    /**
     * Checks the field values entered to validate against CRON expression accepted values.
     * 
     * @param fieldName
     *            The Enum value with the Field to be checked
     * @param fieldValues
     *            The field values to check
     * @return {@code true} if the value or all the values entered are in the accepted value range.<br>
     *         {@code false} if any of the values entered are not in the accepted value range.
     */
    private boolean checkValues(FieldName fieldName, FieldValues fieldValues) {
        // With no values the loop does not run and the field is accepted; appendValues then writes
        // nothing for it but the separator. A -1 value or end value passes every range check,
        // since -1 means "not set".
        for (int index = 0; index != fieldValues.getValuesSize(); index++) {
            int value = fieldValues.getFieldValue(index);
            int endValue = fieldValues.getFieldEndValue(index);

            boolean valid = true;
            switch (fieldName) {
                case SECONDS:
                    valid = checkSecondValues(value, endValue);
                    break;
                case MINUTES:
                    valid = checkMinuteValues(value, endValue);
                    break;
                case HOURS:
                    valid = checkHourValues(value, endValue);
                    break;
                case DAY_OF_MONTH:
                    valid = checkDayOfMonthValues(value, endValue);
                    break;
                case MONTH:
                    valid = checkMonthValues(value, endValue);
                    break;
                case DAY_OF_WEEK:
                    valid = checkDayOfWeekValues(value, endValue);
                    break;
                case YEAR:
                    valid = checkYearValues(value, endValue);
                    break;
                default:
                    break;
            }
            if (!valid) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks the Minute values entered to validate against CRON expression accepted values
     * 
     * @param value
     *            The Minute first value to check
     * @param endValue
     *            The Minute end value to check
     * @return {@code true} if the value or all the values entered are in the accepted value range.<br>
     *         {@code false} if any of the values entered are not in the accepted value range.
     */
    private boolean checkMinuteValues(int value, int endValue) {
        boolean isValidMinute = validateMinutesOrSeconds(value, endValue);
        if (!isValidMinute) {
            error.append(getMessage("CronExpressionBuilder_Incorrect_Minute_Values"));
        }
        return isValidMinute;
    }

    /**
     * Checks the Second values entered to validate against CRON expression accepted values
     * 
     * @param value
     *            The Second first value to check
     * @param endValue
     *            The Second end value to check
     * @return {@code true} if the value or all the values entered are in the accepted value range.<br>
     *         {@code false} if any of the values entered are not in the accepted value range.
     */
    private boolean checkSecondValues(int value, int endValue) {
        boolean isValidSecond = validateMinutesOrSeconds(value, endValue);
        if (!isValidSecond) {
            error.append(getMessage("CronExpressionBuilder_Incorrect_Second_Values"));
        }
        return isValidSecond;
    }

    /**
     * Validate the Minute or Second field values entered against CRON expression accepted values
     * 
     * @param value
     *            The first value to check
     * @param endValue
     *            The end value to check
     * @return {@code true} if the field values entered are in the accepted value range.<br>
     *         {@code false} if field values entered are not in the accepted value range.
     */
    private boolean validateMinutesOrSeconds(int value, int endValue) {
        // The start may be -1 (unset), 99 ("*") or 0-59; the end may be -1 or 0-59, never a
        // sentinel. 98 ("?") is rejected for minutes and seconds.
        boolean isValidFieldDate = (value != -1 && value != ALL_VALUES_INT && (value < 0 || value > 59)) ? false
                : (endValue == -1 || (endValue >= 0 && endValue <= 59));

        return isValidFieldDate;

    }

    /**
     * Checks the Hour values entered to validate against CRON expression accepted values
     * 
     * @param value
     *            The Hour first value to check
     * @param endValue
     *            The Hour end value to check
     * @return {@code true} if the value or all the values entered are in the accepted value range.<br>
     *         {@code false} if any of the values entered are not in the accepted value range.
     */
    private boolean checkHourValues(int value, int endValue) {
        // The start may be -1, 99 or 0-23; the end may be -1 or 0-23. 98 is rejected.
        boolean isValidHour = (value != -1 && value != ALL_VALUES_INT && (value < 0 || value > 23)) ? false
                : (endValue == -1 || (endValue >= 0 && endValue <= 23));
        if (!isValidHour) {
            error.append(getMessage("CronExpressionBuilder_Incorrect_Hour_Values"));
        }

        return isValidHour;
    }

    /**
     * Checks the Day of the Month values entered to validate against CRON expression accepted values
     * 
     * @param value
     *            The Day first value to check
     * @param endValue
     *            The Day end value to check
     * @return {@code true} if the value or all the values entered are in the accepted value range.<br>
     *         {@code false} if any of the values entered are not in the accepted value range.
     */
    private boolean checkDayOfMonthValues(int value, int endValue) {
        // Unlike the time fields, 98 ("?") is accepted here. Days 1-31 pass whatever the month
        // length.
        boolean isValidDayOfMonth = (value != -1 && value != ALL_VALUES_INT && value != NO_SPECIFIC_VALUE_INT
                && (value < 1 || value > 31)) ? false
                        : ((endValue == -1) || (endValue >= 1 && endValue <= 31));
        if (!isValidDayOfMonth) {
            error.append(getMessage("CronExpressionBuilder_Incorrect_DayOfMonth_Values"));
        }

        return isValidDayOfMonth;
    }

    /**
     * Checks the Month values entered to validate against CRON expression accepted values
     * 
     * @param value
     *            The Month first value to check
     * @param endValue
     *            The Month end value to check
     * @return {@code true} if the value or all the values entered are in the accepted value range.<br>
     *         {@code false} if any of the values entered are not in the accepted value range.
     */
    private boolean checkMonthValues(int value, int endValue) {
        // The start may be -1, 99 or 1-12; the end may be -1 or 1-12. 98 is rejected.
        boolean isValidMonth = (value != -1 && value != ALL_VALUES_INT && (value < 1 || value > 12)) ? false
                : ((endValue == -1) || (endValue >= 1 && endValue <= 12));

        if (!isValidMonth) {
            error.append(getMessage("CronExpressionBuilder_Incorrect_Month_Values"));
        }
        return isValidMonth;
    }

    /**
     * Checks the Day of the Week values entered to validate against CRON expression accepted values
     * 
     * @param value
     *            The Day of the Week first value to check
     * @param endValue
     *            The Day of the Week end value to check
     * @return {@code true} if the value or all the values entered are in the accepted value range.<br>
     *         {@code false} if any of the values entered are not in the accepted value range.
     */
    private boolean checkDayOfWeekValues(int value, int endValue) {
        // Uses the 1 (Sunday) to 7 (Saturday) numbering of getIndexOfDay, and accepts 98.
        boolean isValidDayOfWeek = (value != -1 && value != ALL_VALUES_INT && value != NO_SPECIFIC_VALUE_INT
                && (value < 1 || value > 7)) ? false : ((endValue == -1) || (endValue >= 1 && endValue <= 7));
        if (!isValidDayOfWeek) {
            error.append(getMessage("CronExpressionBuilder_Incorrect_DayOfWeek_Values"));
        }

        return isValidDayOfWeek;
    }

    /**
     * Checks the Year values entered to validate against CRON expression accepted values
     * 
     * @param value
     *            The Year first value to check
     * @param endValue
     *            The Year end value to check
     * @return {@code true} if the value or all the values entered are in the accepted value range.<br>
     *         {@code false} if any of the values entered are not in the accepted value range.
     */
    private boolean checkYearValues(int value, int endValue) {
        // The start and end must lie within 1970-2099 unless they are -1, or 99 for the start.
        boolean isValidYearRange = ((value != -1 && value != ALL_VALUES_INT) && ((value < 1970) || (value > 2099)))
                ? false : (endValue == -1 || (endValue >= 1970 && endValue <= 2099));
        if (!isValidYearRange) {
            error.append(getMessage("CronExpressionBuilder_Incorrect_Year_Values"));
        }

        return isValidYearRange;
    }

    /**
     * Appends the Field values entered to the CRON builder to the CRON expression buffer according to
     * <p>
     * <ul>
     * <li> field value = -1 : the value is not appended
     * <li> field value = 98 : ? ( no specific value)
     * <li> field value = 99 : * ( all values )
     * </ul>
     * </p>
     * 
     * @param fieldName
     *            The Enum value with the Field to use
     * @param fieldValues
     *            The field first, end, increment or Nth values to append
     */
    private void appendValues(FieldName fieldName, FieldValues fieldValues) {

        for (int index = 0; index != fieldValues.getValuesSize(); index++) {
            int value = fieldValues.getFieldValue(index);
            int endValue = fieldValues.getFieldEndValue(index);
            int incValue = fieldValues.getFieldIncValue(index);
            int nthValue = fieldValues.getFieldNthValue(index);

            // With the last flag set, only the first entry is written and the loop stops, so any
            // further entries are ignored. The check sits inside the loop, so a field with no
            // entries writes no L at all, only the separator.
            if ((fieldName == FieldName.DAY_OF_MONTH || fieldName == FieldName.DAY_OF_WEEK) && fieldValues
                .getLastValue()) {
                setLastValueForSpecificDay(fieldName, fieldValues, value, endValue);
                break;
            }

            // A -1 value writes nothing for that entry. 98 and 99 are non-negative, so they are
            // written as "?" and "*", with a comma when they follow another value.
            if (value != -1) {
                setAdditionalValues(value);

                if (value == NO_SPECIFIC_VALUE_INT) {
                    handleNoSpecificValue(fieldName, fieldValues);
                } else {
                    setSpecificValue(fieldName, fieldValues, endValue, incValue, nthValue);
                }
            }
        }

        // Every field but YEAR is followed by one space, so fields must be appended in CRON order,
        // SECONDS through YEAR, with YEAR last. Nothing here reorders them by FieldName. A full
        // chain gives seven fields and six spaces, e.g. "0 0/15 * 1/1 * ? *".
        if (fieldName != FieldName.YEAR) {
            setSeparator();
        }
    }

    /**
     * "?" takes no range, increment or Nth suffix. Only a DAY_OF_MONTH field with the weekday flag
     * writes anything after it, a "W".
     */
    private void handleNoSpecificValue(FieldName fieldName, FieldValues fieldValues) {
        if (fieldName == FieldName.DAY_OF_MONTH && fieldValues.getWeekday()) {
            setWeekday();
        }
    }

    private void setSpecificValue(FieldName fieldName, FieldValues fieldValues, int endValue, int incValue,
            int nthValue) {

        // Only one suffix is written per value, in this precedence: range, then increment, then
        // Nth (DAY_OF_WEEK only), then W (DAY_OF_MONTH only). For example, value 0 with end -1 and
        // increment 15 gives "0/15". If both an end and an increment are given, the increment is
        // dropped.
        if (endValue != -1) {
            setRangeOfValues(endValue);
        } else if (incValue != -1) {
            setIncrementOfValue(incValue);
        } else if (fieldName == FieldName.DAY_OF_WEEK && nthValue > -1) {
            setNthValue(nthValue);
        } else if (fieldName == FieldName.DAY_OF_MONTH && fieldValues.getWeekday()) {
            setWeekday();
        }
    }

    /**
     * Resulting text: DAY_OF_WEEK value 6 gives "6L", and DAY_OF_WEEK value -1 gives plain "L".
     * DAY_OF_MONTH never writes its value: it gives "L-3" for end value 3, "LW" with the weekday
     * flag, and plain "L" otherwise.
     */
    private void setLastValueForSpecificDay(FieldName fieldName, FieldValues fieldValues, int value, int endValue) {

        if (fieldName == FieldName.DAY_OF_WEEK && value != -1) {
            setValue(value);
            setLastValue();
        } else if (fieldName == FieldName.DAY_OF_MONTH && endValue != -1) {
            setLastValue();
            setRangeOfValues(endValue);
        } else if (fieldName == FieldName.DAY_OF_MONTH && fieldValues.getWeekday()) {
            setLastValue();
            setWeekday();
        } else {
            setLastValue();
        }
    }

    /**
     * Sends the delimiter between the different values
     */
    private void setSeparator() {
        this.buffer.append(SEPARATOR_STR);
    }

    /**
     * Appends the CRON expression field value to the CRON expression buffer
     * 
     * @param value
     *            The field value to append
     */
    private void setValue(int value) {
        // Negative values other than the sentinels write nothing, so -1 never appears in the
        // expression.
        String strValue = "";
        // if the value is -1, it is not appended, if no this method cannot be called
        if (value == ALL_VALUES_INT) {
            strValue = ALL_VALUES_STR;
        } else if (value == NO_SPECIFIC_VALUE_INT) {
            strValue = NO_SPECIFIC_VALUE_STR;
        } else if (value >= 0) {
            strValue = String.valueOf(value);
        }
        if (!strValue.isEmpty()) {
            this.buffer.append(strValue);
        }
    }

    /**
     * Appends the end value to a range of values to append (xx-yy)
     * 
     * @param endValue
     *            The end value to a range of values to append
     */
    private void setRangeOfValues(int endValue) {
        // The suffix is attached only when the buffer ends in a written value, never at the start
        // of a field or of the expression. The increment and Nth suffixes use the same guard. It
        // relies on SEPARATOR_STR being one character that never occurs inside a value.
        if (endValue >= 0 && this.buffer.length() > 0 && SEPARATOR_STR.charAt(0) != this.buffer.charAt(this.buffer
                .length() - 1)) {
            this.buffer.append(RANGE_STR);
            setValue(endValue);
        }
    }

    /**
     * Appends additional values
     * 
     * @param value
     *            The value to append
     */
    private void setAdditionalValues(int value) {
        if (value >= 0) {
            // A comma is written only when the buffer's last character is not the separator, that
            // is, when an earlier value of the same field was just written. The first value of a
            // field gets no comma, and neither does the very first field while the buffer is
            // empty. Days 2 and 4 become "2,4".
            if (this.buffer.length() > 0 && SEPARATOR_STR.charAt(0) != this.buffer.charAt(this.buffer.length() - 1)) {
                this.buffer.append(ADDITIONAL_STR);
            }

            setValue(value);
        }
    }

    /**
     * Appends the increment value (xx/yy)
     * 
     * @param increment
     *            The "Increment" value to append
     */
    private void setIncrementOfValue(int increment) {
        if (increment >= 0 && this.buffer.length() > 0 && SEPARATOR_STR.charAt(0) != this.buffer.charAt(this.buffer
                .length() - 1)) {
            this.buffer.append(INCREMENT_STR);
            setValue(increment);
        }
    }

    /**
     * Appends "L" to the CRON expression in the buffer.
     */
    private void setLastValue() {
        this.buffer.append(LAST_VALUE_STR);
    }

    /**
     * Appends "W" to the CRON expression in the buffer.
     */
    private void setWeekday() {
        this.buffer.append(WEEKDAY_STR);
    }

    /**
     * Appends the Nth value to the DayOfTheWeek for the CRON expression in the buffer.
     * 
     * @param nth
     *            The Nth value to append
     */
    private void setNthValue(int nth) {
        if (nth >= 0 && this.buffer.length() > 0 && SEPARATOR_STR.charAt(0) != this.buffer.charAt(this.buffer
                .length() - 1)) {
            this.buffer.append(THE_NTH_VALUE_STR);
            setValue(nth);
        }
    }

    /**
     * Gets the CRON index for the specific Day of the Week.
     * 
     * @param day
     *            The day of week
     * @return The index according to the following values:
     *         <ul>
     *         <li> 1 = SUN = <code>Sunday</code></li>
     *         <li> 2 = MON = <code>Monday</code></li>
     *         <li> 3 = TUE = <code>Tuesday</code></li>
     *         <li> 4 = WED = <code>Wednesday</code></li>
     *         <li> 5 = THU = <code>Thursday</code></li>
     *         <li> 6 = FRI = <code>Friday</code></li>
     *         <li> 7 = SAT = <code>Saturday</code></li>
     *         <li> -1 = <code>Not found</code></li>
     *         </ul>
     */
    private int getIndexOfDay(Day day) {
        int index = -1;
        if (day != null) {
            switch (day) {
                case SUNDAY:
                    index = 1;
                    break;
                case MONDAY:
                    index = 2;
                    break;
                case TUESDAY:
                    index = 3;
                    break;
                case WEDNESDAY:
                    index = 4;
                    break;
                case THURSDAY:
                    index = 5;
                    break;
                case FRIDAY:
                    index = 6;
                    break;
                case SATURDAY:
                    index = 7;
                    break;
                default:
                    break;

            }
        }

        return index;
    }

    /**
     * Gets the CRON index for the specific Month.
     * 
     * @param month
     *            The month
     * @return The index according to the following values:
     *         <ul>
     *         <li> 1 = JAN = <code>January</code></li>
     *         <li> 2 = FEB = <code>February</code></li>
     *         <li> 3 = MAR = <code>March</code></li>
     *         <li> 4 = APR = <code>April</code></li>
     *         <li> 5 = MAY = <code>May</code></li>
     *         <li> 6 = JUN = <code>June</code></li>
     *         <li> 7 = JUL = <code>July</code></li>
     *         <li> 8 = AUG = <code>August</code></li>
     *         <li> 9 = SEP = <code>September</code></li>
     *         <li> 10 = OCT = <code>October</code></li>
     *         <li> 11 = NOV = <code>November</code></li>
     *         <li> 12 = DEC = <code>December</code></li>
     *         <li> -1 = <code>Not found</code></li>
     *         </ul>
     */
    private int getIndexOfMonth(Month month) {
        int index = -1;
        if (month != null) {
            switch (month) {
                case JANUARY:
                    index = 1;
                    break;
                case FEBRUARY:
                    index = 2;
                    break;
                case MARCH:
                    index = 3;
                    break;
                case APRIL:
                    index = 4;
                    break;
                case MAY:
                    index = 5;
                    break;
                case JUNE:
                    index = 6;
                    break;
                case JULY:
                    index = 7;
                    break;
                case AUGUST:
                    index = 8;
                    break;
                case SEPTEMBER:
                    index = 9;
                    break;
                case OCTOBER:
                    index = 10;
                    break;
                case NOVEMBER:
                    index = 11;
                    break;
                case DECEMBER:
                    index = 12;
                    break;
                default:
                    break;
            }
        }

        return index;
    }

    /**
     * Gets the CRON index for the specific Week of Month.
     * 
     * @param weekOfMonth
     *            The week of month
     * @return The index according to the following values:
     *         <ul>
     *         <li> 1 = FIRST
     *         <li> 2 = SECOND
     *         <li> 3 = THIRD
     *         <li> 4 = FOURTH
     *         <li> -1 = <code>Not found</code></li>
     *         </ul>
     */
    private int getIndexOfWeekOfMonth(WeekOfMonth weekOfMonth) {
        // Any constant other than these four maps to -1, which writes no "#" suffix.
        int index = -1;
        if (weekOfMonth != null) {
            switch (weekOfMonth) {
                case FIRST:
                    index = 1;
                    break;
                case SECOND:
                    index = 2;
                    break;
                case THIRD:
                    index = 3;
                    break;
                case FOURTH:
                    index = 4;
                    break;
                default:
                    break;
            }
        }

        return index;
    }

    /**
     * Gets the message from resource bundle.
     * 
     * @param resourceString
     *            The key associated with the desired message.
     * @return The translated message.
     */
    private String getMessage(String resourceString) {
        // Loads Bundle for the default locale on each call. ResourceBundle throws
        // MissingResourceException when the bundle or key is absent, and it propagates out of the
        // append call.
        return ResourceBundle
            .getBundle("com/zalmeto/eda/framework/common/business/scheduler/Bundle")
            .getString(resourceString);
    }
}
