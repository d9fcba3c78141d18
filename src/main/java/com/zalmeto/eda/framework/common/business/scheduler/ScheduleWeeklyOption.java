/*
 * Holds the WEEKLY settings: a week interval, the set of weekdays to run on, and a start time.
 * Unlike the other options, no field here is validated, and the default frequency of -1 with an
 * empty day set is stored as given. Days are changed in place through addDay and removeDay on the
 * single final set.
 */
package com.zalmeto.eda.framework.common.business.scheduler;

import aQute.bnd.annotation.ProviderType;
import com.zalmeto.eda.framework.common.business.scheduler.ScheduleEnums.Day;

import java.io.Serializable;
import java.util.EnumSet;

@ProviderType
public class ScheduleWeeklyOption implements Serializable {
    private static final long serialVersionUID = 20110708989815L;

    private int                frequency;        // Weekly: Every ? week(s) on:
    /**
     * The reference is final, so it always points to the set passed to the constructor; the set's
     * contents can still change.
     */
    private final EnumSet<Day> days;             // Weekly: every ? week(s) on
                                                 // <days selected>
    private int                startTimeHours;   // At ? hours + ? minutes
    private int                startTimeMinutes; // At ? hours + ? minutes


    protected ScheduleWeeklyOption() {
        // Defaults: frequency -1, no days, 12:00.
        this(-1, EnumSet.noneOf(Day.class), 12, 0);
    }

    protected ScheduleWeeklyOption(int frequency, EnumSet<Day> days,
            int startTimeHours, int startTimeMinutes) {
        this.frequency = frequency;
        // Keeps the caller's set itself, not a copy, so later changes made by the caller show up
        // here.
        this.days = days;

        this.startTimeHours   = startTimeHours;
        this.startTimeMinutes = startTimeMinutes;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * EnumSet ignores a day that is already present; removeDay likewise ignores one that is
     * absent.
     */
    public void addDay(Day day) {
        days.add(day);
    }

    public void removeDay(Day day) {
        days.remove(day);
    }

    /**
     * Returns the stored set itself, so changes to it change this option.
     */
    public EnumSet<Day> getDays() {
        return days;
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
