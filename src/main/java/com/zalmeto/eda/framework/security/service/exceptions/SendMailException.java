/*
 * Reports a mail-sending failure tagged with a SendMailProblemType; given only the type, the
 * exception reuses that type's own text as its message.
 */
package com.zalmeto.eda.framework.security.service.exceptions;

/**
* Exception in case of sending email failed.
* <br>
*
* Class: SendMailException<br>
*
*/
public class SendMailException extends Exception{
	
	private SendMailProblemType problemType;

	/**
	 * Reads the enum's private message field directly, which the enclosing class is allowed to do;
	 * a null type throws NullPointerException here.
	 */
	public SendMailException(SendMailProblemType problemType) {
		this(problemType.message, problemType);
	}

	public SendMailException(String message,SendMailProblemType problemType) {
		super(message);
		this.problemType = problemType;
	}
	
	/**
	 * Leaves problemType null, so callers of getProblemType must handle null.
	 */
	public SendMailException(String message) {
		super(message);
	}

	public  SendMailProblemType getProblemType() {
		return this.problemType;
	}

	public static enum SendMailProblemType {

		EMPTY_RECIPIENT("empty recipient"), SERVER_NOT_CONFIGURED(
				"mail server not configured"), EXCEPTION_SENDING_EMAIL(
				"error happened while sending email");

		private String message;

		private SendMailProblemType(String message) {
			this.message = message;
		}

		public String getMessage() {
			return this.message;
		}
	}
}
