/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.operation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;

/** Calls the property's setter with the value its descriptor makes; text is converted to the setter's type. */
public class PropertyOperation implements Operation {

    private static final long serialVersionUID = 1L;

    private String propertyName;
    private Descriptor descriptor;

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setDescriptor(Descriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void apply(Object target, WireContext wireContext) {
        Object value = descriptor.construct(wireContext);
        String setterName = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        Method setter = null;
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterCount() == 1) {
                if (setter == null || value != null && Values.wrap(method.getParameterTypes()[0]).isInstance(value)) {
                    setter = method;
                }
            }
        }
        if (setter == null) {
            throw new JbpmException("no setter for property '" + propertyName + "' in " + target.getClass().getName());
        }
        try {
            setter.invoke(target, Values.convert(value, setter.getParameterTypes()[0]));
        } catch (InvocationTargetException e) {
            throw new JbpmException("couldn't set property '" + propertyName + "' of " + target.getClass().getName(),
                    e.getCause());
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new JbpmException("couldn't set property '" + propertyName + "' of " + target.getClass().getName(), e);
        }
    }
}
