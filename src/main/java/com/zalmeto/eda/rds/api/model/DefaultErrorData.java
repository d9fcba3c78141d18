/*
 * Error record that adds to the inherited identifiers a broker id, data source name, error type,
 * code, description and an applicant identifier, each a plain field with a getter overriding
 * ErrorData and a setter outside it; nothing is validated or defaulted.
 */
package com.zalmeto.eda.rds.api.model;

/**
 * The error of an interface-pack call, as stored in RDS.
 */
public class DefaultErrorData extends AbstractCommonData implements ErrorData {

	private static final long serialVersionUID = 1L;

	private String interfaceBrokerId;
	private String dataSourceName;
	private ErrorType errorType;
	private String errorCode;
	private String errorDescription;
	/**
	 * Kept apart from the inherited applicantId: neither setter touches the other field, so the
	 * two may hold different values or one may be null.
	 */
	private String applicantIdentifier;

	@Override
	public String getInterfaceBrokerId() {
		return interfaceBrokerId;
	}

	public void setInterfaceBrokerId(String interfaceBrokerId) {
		this.interfaceBrokerId = interfaceBrokerId;
	}

	@Override
	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	@Override
	public ErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(ErrorType errorType) {
		this.errorType = errorType;
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	@Override
	public String getApplicantIdentifier() {
		return applicantIdentifier;
	}

	public void setApplicantIdentifier(String applicantIdentifier) {
		this.applicantIdentifier = applicantIdentifier;
	}
}
