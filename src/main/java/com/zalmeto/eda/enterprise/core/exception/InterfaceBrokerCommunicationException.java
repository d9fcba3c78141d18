package com.zalmeto.eda.enterprise.core.exception;

/**
 * Interface Broker Communication Exception class
 */
public class InterfaceBrokerCommunicationException extends InterfaceBrokerException  {

	/**
	 * Changing this breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = -5417608071963234790L;

	/**
     * Class constructor.
     *
     * @param errorCode code that uniquely identifies the exception message
     * @param errorParam the exception message parameters.
     */
    public InterfaceBrokerCommunicationException(final String errorCode, final String... errorParam) {
        // Adds no behaviour; the message keeps the "code : text" format from
        // InterfaceBrokerException.
        super(errorCode, errorParam);
    }

    /**
     * Class constructor.
     *
     * @param errorCode code that uniquely identifies the exception message
     * @param cause the cause of the exception.
     * @param errorParam the exception message parameters.
     */
    public InterfaceBrokerCommunicationException(final String errorCode, final Throwable cause, final String... errorParam) {
        super(errorCode, cause, errorParam);
    }
}
