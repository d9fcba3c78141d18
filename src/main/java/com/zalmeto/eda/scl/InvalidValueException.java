/*
 * Unchecked exception whose wrapping constructors rebuild it with one more path element in front,
 * keeping the original message and cause, so the path grows from the failing leaf outward as it is
 * rethrown. getMessage puts the accumulated path before the message.
 */
package com.zalmeto.eda.scl;

/**
 * Used to throw exceptions during parsing of input values. This exception carries a path which elements caused
 * exceptions.
 */
public class InvalidValueException extends IllegalArgumentException {

    private static final long serialVersionUID = 7880431417729991583L;

    private static final String SEPARATOR = ".";

    private final String path;
    private final String initialMessage;

    InvalidValueException(final String message, final Throwable t) {
        super(message, t);
        this.path = "";
        this.initialMessage = message;
    }

    InvalidValueException(final InvalidValueException e, final String memberName) {
        // Uses initialMessage rather than e.getMessage() so the old path is not folded into the
        // message.
        super(e.initialMessage, e.getCause());
        this.path = prependPathMember(e.path, memberName);
        this.initialMessage = e.initialMessage;
    }

    InvalidValueException(final InvalidValueException e, final int arrayIndex) {
        super(e.initialMessage, e.getCause());
        this.path = prependPathArray(e.path, arrayIndex);
        this.initialMessage = e.initialMessage;
    }

    private static String prependPathMember(final String existingPath, final String memberName) {
        // No separator goes before a bracket: starting from "", member "b" gives "b", index 2
        // gives "[2].b", then member "a" gives "a[2].b", shown as "a[2].b : msg".
        if (existingPath.isEmpty() || existingPath.charAt(0) == '[') {
            return memberName + existingPath;
        } else {
            return memberName + SEPARATOR + existingPath;
        }
    }

    private static String prependPathArray(final String existingPath, final int arrayIndex) {
        // Consecutive indices join directly, so index 1 before "[0]" gives "[1][0]".
        if (existingPath.isEmpty() || existingPath.charAt(0) == '[') {
            return "[" + arrayIndex + "]" + existingPath;
        } else {
            return "[" + arrayIndex + "]" + SEPARATOR + existingPath;
        }
    }

    @Override
    public String getMessage() {
        if (path.isEmpty()) {
            return super.getMessage();
        }
        return path + " : " + super.getMessage();
    }
}
