package com.zalmeto.eda.ea.api.ib.exception;

/**
 * Extension of Exception thrown when an error occurs in function of 
 * {@link com.zalmeto.eda.ea.api.ib.InterfaceBrokerService}.
 */
public class InterfaceBrokerServiceException extends Exception {
	
	private static final long serialVersionUID = -1274806740495188818L;

	/**
	 * Initializes a new instance of this object.
	 */
	public InterfaceBrokerServiceException() {
		super();
	}

	/**
	 * Initializes a new instance of this object with the given Throwable.
	 *
	 * @param throwable the Throwable
	 */
	public InterfaceBrokerServiceException(Throwable throwable) {
		// With only a cause, Exception takes the cause's toString as this exception's message.
		super(throwable);
	}

	/**
	 * Initializes a new instance of this object with the given message.
	 *
	 * @param message the message
	 */
	public InterfaceBrokerServiceException(String message) {
		super(message);
	}

	/**
	 * Initializes a new instance of this object with the given message and throwable.
	 *
	 * @param message the message
	 * @param throwable the throwable
	 */
	public InterfaceBrokerServiceException(String message, Throwable throwable) {
		// This is a checked exception, so callers must catch or declare it. Catching this type
		// also catches InterfaceBrokerFlowNotFoundException.
		super(message, throwable);
	}
	
}
