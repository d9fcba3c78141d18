/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.descriptor;

import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;

/** The object of a name: one of the configuration's, or a bean of the Spring context behind it. */
public class ReferenceDescriptor implements Descriptor {

    private static final long serialVersionUID = 1L;

    private final String objectName;

    public ReferenceDescriptor(String objectName) {
        this.objectName = objectName;
    }

    public Object construct(WireContext wireContext) {
        return wireContext.get(objectName);
    }
}
