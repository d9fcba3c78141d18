package com.zalmeto.eda.enterprise.startup;

/**
 * State and argument checks of the start-up classes, which depend on the JDK only.
 */
final class Preconditions {

    private Preconditions() {
    }

    /**
     * @param expression the state that must hold
     * @param message the message of the exception
     * @throws IllegalStateException when the expression is false
     */
    static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * @param reference the reference that must not be null
     * @return the reference
     * @throws NullPointerException when the reference is null
     */
    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
