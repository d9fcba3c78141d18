package com.zalmeto.eda.rds.api.model;

/**
 * <p>This interface contains the error raw and parsed data identifiers for communications or system errors.</p>
*/
public interface ErrorData extends CommonData {

	/**
	 * Generated serial version.
	 */
	long serialVersionUID = -1752662817239420487L;

	/**
	 * Returns the unique identifier of the provisioned instance used by the tenant.
	 * 
	 */
	String getInterfaceBrokerId();
	
	/**
	 * Returns the unique identifier of the Data Source Name used within the transaction. This identifier is mandatory so it's never null or empty.
	 * 
	 */
	String getDataSourceName();
	/**
	 * Returns the error type of the correct type of error data model {@link ErrorType#COMMUNICATION_ERROR}, {@link ErrorType#SYSTEM_ERROR}, {@link ErrorType#BUSINESS_ERROR}. 
	 * 
	 */
	ErrorType getErrorType();
	/**
	 * Returns the error code identifying when object has a mandatory fault code or state error. Optional for system errors.
	 * 
	 */
	String getErrorCode();
	/**
	 * Returns the error descriptor identifying the error code mandatory field description. 
	 * 
	 */
	String getErrorDescription();

	/**
	 * Returns the applicant identifier. Can be null.
	 * 
	 */
	String getApplicantIdentifier();

}
