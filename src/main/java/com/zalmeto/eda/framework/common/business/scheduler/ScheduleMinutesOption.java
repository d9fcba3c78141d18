/*
 * Holds the MINUTES setting, a single "every N minutes" count kept at 1 or more.
 */
package com.zalmeto.eda.framework.common.business.scheduler;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

@ProviderType
public class ScheduleMinutesOption implements Serializable {
    private static final long serialVersionUID = 20110708989815L;

    private int                frequency;   // Minutes: Every ? minute(s)


    protected ScheduleMinutesOption() {
        // Default is every 1 minute.
        this(1);
    }

    protected ScheduleMinutesOption(int frequency) {
        setFrequency0(frequency);
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        setFrequency0(frequency);
    }

    /**
     * Throws IllegalArgumentException when frequency is zero or negative. Both the constructor and
     * the setter use it, so no instance holds a value below 1.
     */
    private void setFrequency0(int frequency) {
        if (frequency <= 0)
            throw new IllegalArgumentException("invalid frequency, should be greater than 0");

        this.frequency = frequency;
    }

}
