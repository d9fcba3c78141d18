package com.zalmeto.eda.rds.api.model;

/**
 * <p>This interface contains the raw and parsed data identifiers common to all raw and parsed data records.</p>
*/
public interface RawAndParsedData extends CommonData {

	/**
	 * Generated serial version.
	 */
	long serialVersionUID = 6123229258513453099L;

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
	 * Returns the unique identifier of the Data Source Version used within the transaction. This identifier is mandatory so it's never null or empty.
	 * 
	 */
	String getDataSourceVersion();
	/**
	 * Returns the unique identifier of the Data Source Time Zone used within the transaction. This identifier is mandatory so it's never null or empty.
	 * 
	 */
	String getDataSourceTimeZone();
	/**
	 * Returns the raw or parsed document DTO fields. This document DTO identifier is mandatory so it's never null or empty. The document DTO can omitted by setting it to null.
	 * 
	 */
	char[] getParsedInputDoc();
	
	/**
	 * Returns the raw or parsed document DTO fields. This document DTO identifier is mandatory so it's never null or empty. The document DTO can omitted by setting it to null.
	 * 
	 */
	char[] getParsedOutputDoc();
	
	/**
	 * Returns the raw or parsed document DTO fields. This document DTO identifier is mandatory so it's never null or empty. The document DTO can omitted by setting it to null.
	 * 
	 */
	char[] getRawRequest();
	
	/**
	 * Returns the raw or parsed document DTO fields. This document DTO identifier is mandatory so it's never null or empty. The document DTO can omitted by setting it to null.
	 * 
	 */
	char[] getRawResponse();

	/**
	 * Returns the applicant identifier. Can be null.
	 * 
	 */
	String getApplicantIdentifier();

}
