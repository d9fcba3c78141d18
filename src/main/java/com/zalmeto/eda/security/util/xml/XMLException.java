package com.zalmeto.eda.security.util.xml;

/**
 * A checked exception for problems involving XML processing.
 */
public class XMLException extends Exception
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 8719166597289839454L;

	/**
	 * Instantiates a new xML exception.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public XMLException(final String message, final Throwable cause)
	{
		// Passing the cause on keeps the underlying failure and its stack trace available through
		// getCause().
		super(message, cause);
	}
}
