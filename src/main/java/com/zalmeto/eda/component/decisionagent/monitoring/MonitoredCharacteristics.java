/*
 * A set of monitored characteristics belonging to one parent component. It is kept in a TreeSet
 * ordered by characteristic name, so iteration follows name order and a characteristic whose name
 * is already present is not added. Both add methods ignore nulls and return this for chaining.
 */
package com.zalmeto.eda.component.decisionagent.monitoring;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.stream.Stream;

public class MonitoredCharacteristics implements Serializable {

    private static final long serialVersionUID = -953628382091237918L;

    private String parentComponentName;
    private final Set<MonitoredCharacteristic> monitoredCharacteristicsSet = new TreeSet<>();

    private MonitoredCharacteristics(String parentComponentName) {
        // A null name is stored as empty, so getParentComponentName and equals never see null.
        this.parentComponentName = parentComponentName == null ? "" : parentComponentName;
    }

    public static MonitoredCharacteristics create(String componentName) {
        return new MonitoredCharacteristics(componentName);
    }

    public MonitoredCharacteristics add(MonitoredCharacteristic monitoredCharacteristic) {
        Optional.ofNullable(monitoredCharacteristic).ifPresent(monitoredCharacteristicsSet::add);
        return this;
    }

    /**
     * Stream.of wraps the whole collection as a single element, which lets the first filter skip a
     * null collection; flatMap then spreads it and the second filter skips null elements. Each
     * element gets a fresh wrapper with no annotations. If its name is already present, the
     * existing entry and its annotations are kept.
     */
    public MonitoredCharacteristics add(Collection<? extends IRuntimeCharacteristic> runtimeCharacteristicCollection) {
        Stream.of(runtimeCharacteristicCollection)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .filter(Objects::nonNull)
                .map(MonitoredCharacteristic::create)
                .forEach(monitoredCharacteristicsSet::add);
        return this;
    }

    public String getParentComponentName() {
        return parentComponentName;
    }

    /**
     * A read-only live view in name order.
     */
    public Set<MonitoredCharacteristic> get() {
        return Collections.unmodifiableSet(monitoredCharacteristicsSet);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MonitoredCharacteristics that = (MonitoredCharacteristics) o;
        return parentComponentName.equals(that.parentComponentName) &&
                monitoredCharacteristicsSet.equals(that.monitoredCharacteristicsSet);
    }

    @Override
    public int hashCode() {
        return Objects.hash(parentComponentName, monitoredCharacteristicsSet);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", MonitoredCharacteristics.class.getSimpleName() + "[", "]")
                .add("parentComponentName='" + parentComponentName + "'")
                .add("monitoredCharacteristicsSet=" + monitoredCharacteristicsSet)
                .toString();
    }
}
