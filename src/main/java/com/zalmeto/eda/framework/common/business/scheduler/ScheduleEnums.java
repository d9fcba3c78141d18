/*
 * Groups the schedule option enumerations as nested types; the private constructor keeps the
 * holder class itself from being created.
 */
package com.zalmeto.eda.framework.common.business.scheduler;

/**
 * Enumerations of the schedule options, mapped to CRON indexes by CronExpressionBuilder.
 */
public final class ScheduleEnums {

    private ScheduleEnums() {
    }

    public enum RecurrenceType {
        MINUTES, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY
    }

    /**
     * Ordinals follow declaration order, so SUNDAY is 0 and SATURDAY is 6.
     */
    public enum Day {
        SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
    }

    public enum Month {
        JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER
    }

    public enum WeekOfMonth {
        FIRST, SECOND, THIRD, FOURTH, LAST
    }
}
