package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

/**
 * An enumeration representing a status of a Workflow Transaction. It is used to
 * hold specific retrieval status as to whether something is successful return
 * or not.
 *
 */
@ProviderType
public enum WebWorkflowTransactionStatus {

	/** Success status */
	SUCCESS("Completed Successfully"),
	/** Failure status */
	FAILED("Failed"),
	/** Transaction Lock failed */
	LOCKED("Locked"),
	/**
	 * Record has moved ahead of this instance or has already been updated by
	 * another user.
	 */
	RECORD_ALREADY_UPDATED("Record already updated by other user"),
	/** This Service Thread has Disowned the Lock. */
	LOCK_DISOWNED("Lock is no longer owned by this user."),
	/** No Record found */
	NO_RECORD_FOUND("No record found");

	/**
	 * Set once per constant by the constructor and never changed afterwards.
	 */
	private String status;

	/**
	 * Constructor to create an object of this enum with specified value as String.
	 * 
	 * @param status
	 */
	WebWorkflowTransactionStatus(String status) {
		this.status = status;
	}

	/**
	 * Get the string representation of this enum object.
	 * 
	 * @return the status text
	 */
	@Override
	public String toString() {
		// Returns the display text: LOCKED gives "Locked" and NO_RECORD_FOUND gives "No record
		// found". Use name() with valueOf to turn a status back into a constant.
		return this.status;
	}

}
