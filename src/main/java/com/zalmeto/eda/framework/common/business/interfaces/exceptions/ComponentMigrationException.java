package com.zalmeto.eda.framework.common.business.interfaces.exceptions;

/**
 * This exception indicates that component migration failed for some reason.
 * 
 */
public class ComponentMigrationException extends RuntimeException {

	private static final long serialVersionUID = 20160823084115L;

	/**
	 * False by default; only the boolean constructor sets it, so wrapped exceptions are never
	 * expected.
	 */
	private boolean isExpected;

	/**
	 * Constructor for ComponentMigrationException.
	 */
	public ComponentMigrationException() {
	}

	/**
	 * Constructor for ComponentMigrationException with Exception
	 */
	public ComponentMigrationException(Exception ex) {
		super(ex);
	}

	/**
	 * Constructor for ComponentMigrationException with isExpected flag
	 */
	public ComponentMigrationException(boolean isExpected) {
		// No cause or message is set here.
		this.isExpected = isExpected;
	}

	/**
	 * Method to return is Expected flag
	 */
	public boolean isExpected() {
		return this.isExpected;
	}
}
