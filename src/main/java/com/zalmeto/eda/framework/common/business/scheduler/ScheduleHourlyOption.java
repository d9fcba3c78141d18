/*
 * Holds the HOURLY settings: a positive hour interval plus an hour and a minute, with the
 * selection flag kept by AbstractTwoCaseOption. Only the frequency is validated.
 */
package com.zalmeto.eda.framework.common.business.scheduler;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

@ProviderType
public class ScheduleHourlyOption extends AbstractTwoCaseOption implements Serializable {
    private static final long serialVersionUID = 20110708989815L;

    private int                frequency;         // Hourly: Every ? hour(s)
    private int                hour;              // Hourly: At xx hour
    private int                minute;            // Hourly: At xx minute


    protected ScheduleHourlyOption() {
        // Defaults: first case selected, every 1 hour, hour 12, minute 0.
        this(true, 1, 12, 0);
    }

    protected ScheduleHourlyOption(boolean firstParamSelected, int frequency, int hour,
            int minute) {
        // Must run before anything else; the flag is passed on unchanged.
        super(firstParamSelected);

        setFrequency0(frequency);

        this.hour   = hour;
        this.minute = minute;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        setFrequency0(frequency);
    }

    /**
     * Throws IllegalArgumentException for frequency <= 0. When called from the setter, the
     * previous value stays in place.
     */
    private void setFrequency0(int frequency) {
        if (frequency <= 0) {
            throw new IllegalArgumentException("invalid frequency, should be greater than 0");
        }

        this.frequency = frequency;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

}
