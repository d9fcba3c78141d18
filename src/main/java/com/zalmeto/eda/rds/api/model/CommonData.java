package com.zalmeto.eda.rds.api.model;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * This interface contains the URS identifiers common to all raw or parsed data records.
 * </p>
 */
public interface CommonData extends Serializable {
	/**
	 * Returns the unique identifier of the transaction's client. This identifier is mandatory so it's never null or empty.
	 * 
	 */
	String getClientId();

	/**
	 * Returns the unique identifier of the transaction's application. This identifier is mandatory so it's never null or empty.
	 * 
	 */
	String getApplicationId();

	/**
	 * Returns the unique identifier of the transaction's username. This identifier is optional so it can be omitted when when null at save time.
	 * 
	 */
	String getUserId();

	/**
	 * Returns the unique identifier of the transaction. This identifier is mandatory so it's never null or empty.
	 * 
	 */
	String getTransactionId();

	/**
	 * Returns the transaction's account identifier. This is an optional identifier that is mandatory for some provider. It's never null or empty when given.
	 * 
	 */
	String getAccountId();

	/**
	 * Returns the timestamp of the transaction's application.
	 * 
	 */
	Date getApplicationTimestamp();

	/**
	 * Returns the unique identifier of the enrichment. This identifier is mandatory so it's never null or empty.
	 * 
	 */
	String getEnrichmentId();

	/**
	 * Returns the unique identifier of the enrichment node. This identifier is mandatory so it's never null or empty.
	 * 
	 */
	String getEnrichmentNodeLabel();

	/**
	 * Returns the unique identifier of the applicant. This identifier is optional so it can be omitted when when null at save time. 
	 */
	@Deprecated
	String getApplicantId();
}
