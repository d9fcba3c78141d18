/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.descriptor;

import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;

/** A long value. */
public class LongDescriptor implements Descriptor {

    private static final long serialVersionUID = 1L;

    private final Long value;

    public LongDescriptor(Long value) {
        this.value = value;
    }

    public Object construct(WireContext wireContext) {
        return value;
    }
}
