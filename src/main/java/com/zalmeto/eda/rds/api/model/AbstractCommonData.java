/*
 * Mutable bean of eight string identifiers and one application timestamp, read through getters
 * that override the CommonData interface and written through setters that are not part of it. No
 * field is defaulted or checked, so each stays null until its setter runs, and subclasses such as
 * DefaultErrorData add their own fields on top of these.
 */
package com.zalmeto.eda.rds.api.model;

import java.util.Date;

/**
 * The identifiers shared by every kind of data stored in RDS.
 */
public abstract class AbstractCommonData implements CommonData {

	private static final long serialVersionUID = 1L;

	private String clientId;
	private String applicationId;
	private String userId;
	private String transactionId;
	private String accountId;
	/**
	 * Date is mutable and is kept by reference: the setter stores the caller's object and the
	 * getter hands back that same object, so a change made through either is seen by every holder.
	 */
	private Date applicationTimestamp;
	private String enrichmentId;
	private String enrichmentNodeLabel;
	private String applicantId;

	@Override
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	@Override
	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	@Override
	public Date getApplicationTimestamp() {
		return applicationTimestamp;
	}

	public void setApplicationTimestamp(Date applicationTimestamp) {
		this.applicationTimestamp = applicationTimestamp;
	}

	@Override
	public String getEnrichmentId() {
		return enrichmentId;
	}

	public void setEnrichmentId(String enrichmentId) {
		this.enrichmentId = enrichmentId;
	}

	@Override
	public String getEnrichmentNodeLabel() {
		return enrichmentNodeLabel;
	}

	public void setEnrichmentNodeLabel(String enrichmentNodeLabel) {
		this.enrichmentNodeLabel = enrichmentNodeLabel;
	}

	@Override
	public String getApplicantId() {
		return applicantId;
	}

	public void setApplicantId(String applicantId) {
		this.applicantId = applicantId;
	}
}
