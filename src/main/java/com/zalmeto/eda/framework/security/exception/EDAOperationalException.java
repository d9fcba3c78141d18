package com.zalmeto.eda.framework.security.exception;

import aQute.bnd.annotation.ConsumerType;

import java.util.UUID;

/**
 * Every constructor assigns a fresh random UUID, so each instance has its own error id, even when
 * it only wraps another exception.
 */
@ConsumerType
public abstract class EDAOperationalException extends Exception {
    private String errorId;

    /**
     * Constructor sets a newly generated UUID to built-in field {@link #errorId} then.
     */
    public EDAOperationalException() {
        super();
        this.errorId = UUID.randomUUID().toString();
    }
    
	public EDAOperationalException(Throwable e) {
		super(e);
        this.errorId = UUID.randomUUID().toString();
    }

    public EDAOperationalException(String message) {
        super(message);
        this.errorId = UUID.randomUUID().toString();
    }

    public EDAOperationalException(String message, Throwable cause) {
        super(message, cause);
        this.errorId = UUID.randomUUID().toString();
    }

    /**
     *
     * @return Newly generated error identifier.
     */
    public String getErrorId() {
        return this.errorId;
    }

    /**
     * Method overrides {@link Throwable#getMessage()} and provides the error id.
     *
     * @return String which includes the error id.
     */
    public final String getMessage() {
        // Final, so subclasses keep the id prefix. With no detail message this yields "[<id>] -
        // null".
        return String.format("[%s] - %s", getErrorId(), super.getMessage());
    }
}
