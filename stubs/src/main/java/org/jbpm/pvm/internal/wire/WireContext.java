/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire;

import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.env.Environment;

/** Makes objects from descriptors; references resolve through an environment. */
public class WireContext {

    private final Environment environment;

    public WireContext(Environment environment) {
        this.environment = environment;
    }

    /** Makes the object, resolving references in the current environment of this thread. */
    public static Object create(Descriptor descriptor) {
        return new WireContext(Environment.getCurrent()).createObject(descriptor);
    }

    public Object createObject(Descriptor descriptor) {
        return descriptor.construct(this);
    }

    /** The object of that name; an unknown name fails. */
    public Object get(String name) {
        Object object = environment == null ? null : environment.get(name);
        if (object == null) {
            throw new JbpmException("no object named '" + name + "'");
        }
        return object;
    }

    /** The object of that type; none fails. */
    public Object get(Class<?> type) {
        Object object = environment == null ? null : environment.get(type);
        if (object == null) {
            throw new JbpmException("no object of type " + type.getName());
        }
        return object;
    }
}
