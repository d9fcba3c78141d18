/*
 * Unchecked wrapper that lets a StratmanException travel through code without throws clauses,
 * handing error code and localized message lookups to that wrapped exception.
 */
package com.zalmeto.eda.framework.runtime.common.exceptions;

public class StratmanRuntimeException extends java.lang.RuntimeException {

    private StratmanException parent;

    public StratmanRuntimeException(String errorCode) {
        this(new StratmanException(errorCode));
    }

    public StratmanRuntimeException(StratmanException parent) {
        // The parent's getMessage is its bare error code, so that becomes this exception's plain
        // message.
        super(parent.getMessage());
        this.parent = parent;
    }

    public String getErrorCode() {
        return parent.getErrorCode();
    }

    public String getLocalizedMessage() {
        return parent.getLocalizedMessage();
    }

    public void setErrorCode(String newErrorCode) {
        parent.setErrorCode(newErrorCode);
    }

    public StratmanException getParent() {
        return parent;
    }
}
