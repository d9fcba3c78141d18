/*
 * The defaults describe a process that is not monitored: no id, no characteristics, an empty
 * component type and no monitored component name.
 */
package com.zalmeto.eda.component.decisionagent.monitoring;

public interface IMonitorableProcess {

    default ProcessId getProcessId() {
        return null;
    }

    default MonitoredCharacteristics getMonitoredCharacteristics() {
        return null;
    }

    default boolean isMonitored() {
        return false;
    }

    default String getComponentType() {
        return "";
    }

    default String getMonitoredComponentName() {
        return null;
    }
}
