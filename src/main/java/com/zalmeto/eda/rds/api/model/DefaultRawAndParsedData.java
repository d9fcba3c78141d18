package com.zalmeto.eda.rds.api.model;

/**
 * <p>Default implementation to return raw and parsed data. </p>
*/
public class DefaultRawAndParsedData extends AbstractCommonData implements RawAndParsedData {

	/**
	 * Keep this value fixed; changing it makes previously serialized records fail to load.
	 */
	private static final long serialVersionUID = 3840531902267111500L;

	/**
	 * The unique identifier of the provisioned instance used by the tenant.
	 */
	private String interfaceBrokerId;
	/**
	 * <p>
	 * The unique identifier of the Data Source Name used within the transaction. This identifier is mandatory so it's never null or empty.
	 * </p>
	 */
	private String dataSourceName;
	/**
	 * <p>
	 * The unique identifier of the Data Source Version used within the transaction. This identifier is mandatory so it's never null or empty.
	 * </p>
	 */
	private String dataSourceVersion;
	/**
	 * <p>
	 * The unique identifier of the Data Source Time Zone used within the transaction. This identifier is mandatory so it's never null or empty.
	 * </p>
	 */
	private String dataSourceTimeZone;
	/**
	 * <p>
	 * The raw or parsed document DTO fields. This document DTO identifier is mandatory so it's never null or undefined. The document DTO can omitted by setting it to null.
	 * </p>
	 */
	private char[] parsedInputDoc;
	/**
	 * <p>
	 * The raw or parsed document DTO fields. This document DTO identifier is mandatory so it's never null or undefined. The document DTO can omitted by setting it to null.
	 * </p>
	 */
	private char[] parsedOutputDoc;
	/**
	 * The raw request to the Vendor.
	 */
	private char[] rawRequest;
	/**
	 * The raw response from the Vendor.
	 */
	private char[] rawResponse;
	/**
	 * The applicant identifier.
	 */
	private String applicantIdentifier;
	
	@Override
	public String getInterfaceBrokerId() {
		return interfaceBrokerId;
	}

	/**
	 * None of these setters rejects null or empty values. The mandatory rules in the field
	 * comments are therefore up to the code that fills this object.
	 */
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
	public String getDataSourceVersion() {
		return dataSourceVersion;
	}

	public void setDataSourceVersion(String dataSourceVersion) {
		this.dataSourceVersion = dataSourceVersion;
	}

	@Override
	public String getDataSourceTimeZone() {
		return dataSourceTimeZone;
	}

	public void setDataSourceTimeZone(String dataSourceTimeZone) {
		this.dataSourceTimeZone = dataSourceTimeZone;
	}

	/**
	 * The internal array itself is returned, not a copy, so writing into it changes this record.
	 * The same applies to the other three document getters.
	 */
	@Override
	public char[] getParsedInputDoc() {
		return parsedInputDoc;
	}

	/**
	 * The caller's array is kept as is, so later edits to it show up here. Null omits the
	 * document.
	 */
	public void setParsedInputDoc(char[] parsedInputDoc) {
		this.parsedInputDoc = parsedInputDoc;
	}

	@Override
	public char[] getParsedOutputDoc() {
		return parsedOutputDoc;
	}

	public void setParsedOutputDoc(char[] parsedOutputDoc) {
		this.parsedOutputDoc = parsedOutputDoc;
	}

	@Override
	public char[] getRawRequest() {
		return rawRequest;
	}

	public void setRawRequest(char[] rawRequest) {
		this.rawRequest = rawRequest;
	}

	@Override
	public char[] getRawResponse() {
		return rawResponse;
	}

	public void setRawResponse(char[] rawResponse) {
		this.rawResponse = rawResponse;
	}

	@Override
	public String getApplicantIdentifier() {
		return applicantIdentifier;
	}

	/**
	 * This value lives in this class's own field, separately from the deprecated getApplicantId.
	 */
	public void setApplicantIdentifier(String applicantIdentifier) {
		this.applicantIdentifier = applicantIdentifier;
	}
}
