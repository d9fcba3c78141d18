/*
 * Holds the DAILY settings: run every N days at a given hour and minute. The frequency is kept
 * positive by one private helper that both the constructor and the setter call, while the time
 * fields take any int.
 */
package com.zalmeto.eda.framework.common.business.scheduler;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

@ProviderType
public class ScheduleDailyOption implements Serializable {
    private static final long serialVersionUID = 20110708989815L;

    private int                frequency;         // Daily: Every ? day(s)
    private int                startTimeHours;    // Daily: At ? hours + ?
                                                   // minutes
    private int                startTimeMinutes;  // Daily: At ? hours + ?
                                                   // minutes


    protected ScheduleDailyOption() {
        // Defaults: every 1 day at 12:00.
        this(1, 12, 0);
    }

    /**
     * Rejects a frequency of zero or less with IllegalArgumentException before the time is stored;
     * hours and minutes are not range-checked.
     */
    protected ScheduleDailyOption(int frequency, int startTimeHours, int startTimeMinutes) {
        setFrequency0(frequency);

        this.startTimeHours   = startTimeHours;
        this.startTimeMinutes = startTimeMinutes;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        setFrequency0(frequency);
    }

    /**
     * Shared by the constructor and the setter, so both keep frequency at 1 or more; e.g.
     * setFrequency(0) throws and leaves the old value in place.
     */
    private void setFrequency0(int frequency) {
        if (frequency <= 0) {
            throw new IllegalArgumentException("invalid frequency, should be greater than 0");
        }

        this.frequency = frequency;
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
