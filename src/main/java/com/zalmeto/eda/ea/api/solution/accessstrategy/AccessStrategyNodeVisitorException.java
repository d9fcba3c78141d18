/*
 * Checked exception that visit and accept methods may throw to stop a traversal; the two-argument
 * constructor keeps the underlying cause attached for the stack trace.
 */
package com.zalmeto.eda.ea.api.solution.accessstrategy;

public class AccessStrategyNodeVisitorException extends Exception {

	private static final long serialVersionUID = 9200274506920851800L;

	/**
	 * Constructor
	 * @param message
	 */
    public AccessStrategyNodeVisitorException(String message) {
        super(message);
    }

	/**
	 * Constructor
	 * @param message
	 * @param cause
	 */
    public AccessStrategyNodeVisitorException(String message, Throwable cause) {
        super(message, cause);
    }
	
	
}
