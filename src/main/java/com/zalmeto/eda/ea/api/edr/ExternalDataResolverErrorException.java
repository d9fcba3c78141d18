package com.zalmeto.eda.ea.api.edr;

import com.zalmeto.eda.ea.api.exception.EnrichmentException;

/**
 * Base for resolver errors that can carry resolver-supplied details. It is not related to
 * ExternalDataResolverException, so catching one never catches the other.
 */
public class ExternalDataResolverErrorException extends EnrichmentException {

	private static final long serialVersionUID = 8837248822250827206L;
	private String errorCode;
	private String errorDescription;
	private String externalDataResolverCallId;
	private String applicantIdentifier;

	/**
	 * 
	 * @param message internal message to describe the error within E/A
	 * @param errorCode code returned by Ext Data Resolver
	 * @param errorDescription description of the error
	 * @param externalDataResolverCallId request identifier created by Ext Data Resolver
	 * @param applicantIdentifier applicant identifier
	 */
	public ExternalDataResolverErrorException(String message, String errorCode, String errorDescription,
			String externalDataResolverCallId, String applicantIdentifier) {
		super(message);
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
		this.externalDataResolverCallId = externalDataResolverCallId;
		this.applicantIdentifier = applicantIdentifier;
	}

	/**
	 * This constructor and the cause constructor leave all four detail fields null, so every
	 * getter here may return null.
	 */
	public ExternalDataResolverErrorException(String message) {
		super(message);
	}

	public ExternalDataResolverErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public String getExternalDataResolverCallId() {
		return externalDataResolverCallId;
	}

	public String getApplicantIdentifier() {
		return applicantIdentifier;
	}

}
