/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.operation;

import java.io.Serializable;

import org.jbpm.pvm.internal.wire.WireContext;

/** A step applied to an object after it was made. */
public interface Operation extends Serializable {

    void apply(Object target, WireContext wireContext);
}
