/*
 * Wraps a non-null identifier string in an immutable, serializable value. Its equality, hash code
 * and string form all come from that string, so two instances built from the same identifier act
 * as the same map key.
 */
package com.zalmeto.eda.component.decisionagent.monitoring;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a monitored process of a strategy by its identifier (a uuid). It serves as a map
 * key in MonitoredCharacteristicLookup.
 */
public final class ProcessId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String identifier;

    private ProcessId(String identifier) {
        // A null identifier fails here with NullPointerException, which lets equals and hashCode
        // use the field without null checks.
        this.identifier = Objects.requireNonNull(identifier, "Process identifier should not be null");
    }

    public static ProcessId create(String identifier) {
        return new ProcessId(identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return identifier.equals(((ProcessId) o).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return identifier;
    }
}
