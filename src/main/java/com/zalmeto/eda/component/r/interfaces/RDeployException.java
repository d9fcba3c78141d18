package com.zalmeto.eda.component.r.interfaces;

/**
 * <code>RDeployException</code> is the exception class which indicates abnormal
 * condition happened during deploying R script on repository. It employs three
 * constructors that accept a message, a cause, or both.
 * 
 *
 */

public class RDeployException extends Exception {

	/**
	 * Same value as in RExecutionException; serialization checks it per class, so the match causes
	 * no conflict.
	 */
	private static final long serialVersionUID = 20150415145048L;

	/**
	 * Keeps the underlying failure as the cause, so the deploy message does not hide the original
	 * stack trace.
	 */
	public RDeployException(String message, Exception exception) {
		super(message, exception);
	}

	public RDeployException(String message) {
		super(message);
	}

	public RDeployException(Exception exception) {
		super(exception);
	}
	
}
