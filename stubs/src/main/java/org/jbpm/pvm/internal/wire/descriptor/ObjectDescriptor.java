/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.descriptor;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;
import org.jbpm.pvm.internal.wire.operation.FieldOperation;
import org.jbpm.pvm.internal.wire.operation.Operation;
import org.jbpm.pvm.internal.wire.operation.PropertyOperation;
import org.jbpm.pvm.internal.xml.Parser;

/**
 * An object made from a class (no-argument constructor) or taken from an expression "#{name}" (an object
 * or bean of that name), then given its properties and fields in the order they were added.
 */
public class ObjectDescriptor implements Descriptor {

    private static final long serialVersionUID = 1L;

    private String className;
    private String expr;
    private final List<Operation> operations = new ArrayList<Operation>();

    public ObjectDescriptor() {
    }

    public ObjectDescriptor(Class<?> type) {
        this.className = type.getName();
    }

    public ObjectDescriptor(String className) {
        this.className = className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setExpr(String expr) {
        this.expr = expr;
    }

    public void addOperation(Operation operation) {
        operations.add(operation);
    }

    public void addPropertyInjection(String propertyName, Descriptor descriptor) {
        PropertyOperation operation = new PropertyOperation();
        operation.setPropertyName(propertyName);
        operation.setDescriptor(descriptor);
        addOperation(operation);
    }

    public void addInjection(String fieldName, Descriptor descriptor) {
        FieldOperation operation = new FieldOperation();
        operation.setFieldName(fieldName);
        operation.setDescriptor(descriptor);
        addOperation(operation);
    }

    public Object construct(WireContext wireContext) {
        Object object;
        if (expr != null) {
            String name = expr.trim();
            if (name.startsWith("#{") && name.endsWith("}")) {
                name = name.substring(2, name.length() - 1).trim();
            }
            object = wireContext.get(name);
        } else if (className != null) {
            try {
                object = Class.forName(className, true, Parser.classLoader()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new JbpmException("couldn't create an object of class " + className, e);
            }
        } else {
            throw new JbpmException("an object needs a class or an expr");
        }
        for (Operation operation : operations) {
            operation.apply(object, wireContext);
        }
        return object;
    }
}
