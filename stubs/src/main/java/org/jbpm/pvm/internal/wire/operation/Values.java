/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.operation;

/** Converts a text value to the primitive, wrapper or enum type a setter or field takes. */
final class Values {

    private Values() {
    }

    static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    static Object convert(Object value, Class<?> type) {
        Class<?> target = wrap(type);
        if (value == null || target.isInstance(value)) {
            return value;
        }
        String text = value.toString().trim();
        if (target == Integer.class) {
            return Integer.valueOf(text);
        } else if (target == Long.class) {
            return Long.valueOf(text);
        } else if (target == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (target == Double.class) {
            return Double.valueOf(text);
        } else if (target == Float.class) {
            return Float.valueOf(text);
        } else if (target == Short.class) {
            return Short.valueOf(text);
        } else if (target == Byte.class) {
            return Byte.valueOf(text);
        } else if (target == Character.class && text.length() == 1) {
            return text.charAt(0);
        } else if (target.isEnum()) {
            return Enum.valueOf((Class) target, text);
        } else if (target == String.class) {
            return value.toString();
        }
        return value;
    }
}
