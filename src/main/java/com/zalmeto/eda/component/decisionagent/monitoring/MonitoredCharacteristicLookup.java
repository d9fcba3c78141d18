/*
 * Holds the characteristics monitored for each process id, and the runtime characteristics that
 * carry each annotation. Both maps change only through the add methods and are exposed as
 * read-only views.
 */
package com.zalmeto.eda.component.decisionagent.monitoring;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Stream;

public class MonitoredCharacteristicLookup implements Serializable {

    private static final long serialVersionUID = 3257401035004774172L;

    private final Map<ProcessId, MonitoredCharacteristics> monitoredCharacteristicsMap = new HashMap<>();
    private final Map<MonitoredAnnotation, Set<IRuntimeCharacteristic>> monitoredAnnotationCharacteristicsMap = new HashMap<>();

    /**
     * Adds each characteristic to the entry for processId, creating that entry under componentName
     * on first use. A null or empty argument adds nothing and creates no entry. A later call for
     * the same id with another name keeps the first name: adding P with name X, then P with name
     * Y, leaves one entry named X holding both calls' characteristics, merged by name.
     */
    public void addMonitoredCharacteristicMapping(ProcessId processId, String componentName, MonitoredCharacteristics monitoredCharacteristics) {
        Optional.ofNullable(monitoredCharacteristics)
                .map(characteristics -> characteristics.get().stream())
                .orElse(Stream.empty())
                .forEach(characteristic -> monitoredCharacteristicsMap.computeIfAbsent(processId, key -> MonitoredCharacteristics.create(componentName)).add(characteristic));
    }

    /**
     * putAll replaces rather than merges, so an annotation already present gets the new set. A
     * null map is ignored.
     */
    public void addMonitoredCharacteristicsAnnotationsMapping(Map<MonitoredAnnotation, Set<IRuntimeCharacteristic>> monitoredAnnotationMap) {
        Optional.ofNullable(monitoredAnnotationMap)
                .ifPresent(monitoredAnnotationCharacteristicsMap::putAll);
    }

    /**
     * An unmodifiable view, not a copy, so it reflects later adds.
     */
    public Map<ProcessId, MonitoredCharacteristics> getMonitoredCharacteristicsMap() {
        return Collections.unmodifiableMap(monitoredCharacteristicsMap);
    }

    public Map<MonitoredAnnotation, Set<IRuntimeCharacteristic>> getMonitoredAnnotations() {
        return Collections.unmodifiableMap(monitoredAnnotationCharacteristicsMap);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MonitoredCharacteristicLookup that = (MonitoredCharacteristicLookup) o;
        return monitoredCharacteristicsMap.equals(that.monitoredCharacteristicsMap) &&
                monitoredAnnotationCharacteristicsMap.equals(that.monitoredAnnotationCharacteristicsMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(monitoredCharacteristicsMap, monitoredAnnotationCharacteristicsMap);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", MonitoredCharacteristicLookup.class.getSimpleName() + "[", "]")
                .add("monitoredCharacteristicsMap=" + monitoredCharacteristicsMap)
                .add("monitoredAnnotationCharacteristicsMap=" + monitoredAnnotationCharacteristicsMap)
                .toString();
    }
}
