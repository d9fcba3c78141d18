package com.zalmeto.eda.enterprise.script.groovy;

/**
 * Exposed over JMX. Intervals are in milliseconds, and zero or less pauses reloading.
 */
public interface AbstractReloadStrategyMBean {
    /**
     * @param intervalInMs
     *        Set the interval for reloading
     */
    void setReloadPollInterval(long intervalInMs);

    /**
     * @return Get the interval in ms
     */
    long getReloadPollInterval();
}
