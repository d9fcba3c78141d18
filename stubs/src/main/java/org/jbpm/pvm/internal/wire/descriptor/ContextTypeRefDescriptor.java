/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.descriptor;

import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;

/** The object of a type from the context. */
public class ContextTypeRefDescriptor implements Descriptor {

    private static final long serialVersionUID = 1L;

    private final Class<?> type;

    public ContextTypeRefDescriptor(Class<?> type) {
        this.type = type;
    }

    public Object construct(WireContext wireContext) {
        return wireContext.get(type);
    }
}
