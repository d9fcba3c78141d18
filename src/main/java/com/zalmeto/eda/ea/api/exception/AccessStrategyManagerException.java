/*
 * Raised for access strategy manager failures, holding only a message and an optional cause passed
 * on to EnrichmentException.
 */
package com.zalmeto.eda.ea.api.exception;

/**
 * Defines exceptions of Access Strategy Manager
 * 
 *
 */
public class AccessStrategyManagerException extends EnrichmentException {

	private static final long serialVersionUID = 3883088514602230559L;

	public AccessStrategyManagerException(String message) {
		super(message);
	}

	public AccessStrategyManagerException(String message, Throwable cause) {
		super(message, cause);
	}

}
