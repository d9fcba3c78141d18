package com.zalmeto.eda.component.r.interfaces;

/**
 * <code>RExecutionException</code> is the exception class which indicates abnormal
 * condition happened during executing R script on repository. It employs three
 * constructors that accept a message, a cause, or both.
 * 
 *
 */

public class RExecutionException extends Exception {

	/**
	 * Same value as in RDeployException; serialization checks it per class, so the two never clash
	 * on deserialization.
	 */
	private static final long serialVersionUID = 20150415145048L;

	public RExecutionException(String message, Exception exception) {
		super(message, exception);
	}

	public RExecutionException(String message) {
		super(message);
	}

	public RExecutionException(Exception exception) {
		super(exception);
	}
	
}
