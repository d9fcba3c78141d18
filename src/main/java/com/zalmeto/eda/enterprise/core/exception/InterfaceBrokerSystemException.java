package com.zalmeto.eda.enterprise.core.exception;

/**
 * EID System Exception class
 */
public class InterfaceBrokerSystemException extends InterfaceBrokerException  {

	/**
	 * Changing this breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = 8540827440711159469L;

	/**
     * Class constructor.
     *
     * @param errorCode code that uniquely identifies the exception message
     * @param errorParam the exception message parameters.
     */
    public InterfaceBrokerSystemException(final String errorCode, final String... errorParam) {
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
    public InterfaceBrokerSystemException(final String errorCode, final Throwable cause, final String... errorParam) {
        super(errorCode, cause, errorParam);
    }
}
