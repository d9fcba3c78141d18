/*
 * Wraps one runtime characteristic together with the annotations attached to it. Equality and
 * hashing depend on the characteristic alone. Ordering is by characteristic name, which is what
 * keeps the TreeSet in MonitoredCharacteristics sorted.
 */
package com.zalmeto.eda.component.decisionagent.monitoring;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class MonitoredCharacteristic implements Serializable, Comparable<MonitoredCharacteristic> {

    private static final long serialVersionUID = -2152549416603078947L;

    private final IRuntimeCharacteristic characteristic;
    /**
     * This set stays mutable even though the characteristic is fixed, and annotations take no part
     * in equals or hashCode.
     */
    private final Set<MonitoredAnnotation> annotations = new HashSet<>();

    private MonitoredCharacteristic(IRuntimeCharacteristic characteristic) {
        this.characteristic = Objects.requireNonNull(characteristic);
    }

    public IRuntimeCharacteristic getCharacteristic() {
        return characteristic;
    }

    public String getCharacteristicName() {
        return characteristic.getName();
    }

    public void addAnnotation(MonitoredAnnotation monitoredAnnotation) {
        annotations.add(monitoredAnnotation);
    }

    /**
     * A read-only view, so later addAnnotation calls show through it.
     */
    public Set<MonitoredAnnotation> getAnnotations() {
        return Collections.unmodifiableSet(annotations);
    }

    public static MonitoredCharacteristic create(IRuntimeCharacteristic runtimeCharacteristic) {
        return new MonitoredCharacteristic(runtimeCharacteristic);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MonitoredCharacteristic that = (MonitoredCharacteristic) o;
        return characteristic.equals(that.characteristic);
    }

    @Override
    public int hashCode() {
        return Objects.hash(characteristic);
    }

    @Override
    public String toString() {
        return "MonitoredCharacteristic{" +
                "characteristic=" + characteristic +
                ", annotations=" + annotations +
                '}';
    }

    /**
     * A TreeSet uses this rather than equals. Two different characteristics with the same name
     * therefore count as one entry there, and the first one added is kept.
     */
    @Override
    public int compareTo(MonitoredCharacteristic o) {
        return getCharacteristicName().compareTo(o.getCharacteristicName());
    }
}
