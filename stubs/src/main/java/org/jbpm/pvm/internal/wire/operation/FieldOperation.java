/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.operation;

import java.lang.reflect.Field;

import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;

/** Sets a field (of the class or a superclass) to the value its descriptor makes. */
public class FieldOperation implements Operation {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private Descriptor descriptor;

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setDescriptor(Descriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void apply(Object target, WireContext wireContext) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, Values.convert(descriptor.construct(wireContext), field.getType()));
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new JbpmException("couldn't set field '" + fieldName + "' of " + target.getClass().getName(), e);
            }
        }
        throw new JbpmException("no field '" + fieldName + "' in " + target.getClass().getName());
    }
}
