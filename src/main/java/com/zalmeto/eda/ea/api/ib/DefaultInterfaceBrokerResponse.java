/*
 * Holds the outcome of one interface-broker call as a mutable bean behind InterfaceBrokerResponse.
 * A caller fills it through the setters and readers take the values back through the getters, with
 * no checks, defaults or derived values in between.
 */
package com.zalmeto.eda.ea.api.ib;

/**
 * Plain response of an interface-broker call: status, error code, messages and the caller's identifiers.
 */
public class DefaultInterfaceBrokerResponse implements InterfaceBrokerResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so an unset status stays null, and unboxing it to an int before setStatusCode has run
	 * throws a NullPointerException.
	 */
	private Integer statusCode;
	private String errorCode;
	/**
	 * The array is stored and returned by reference, so changing its elements after setMessages,
	 * or through getMessages, changes what every holder of this response sees.
	 */
	private String[] messages;
	/**
	 * Like the identifier fields below, it is only echoed back and starts null until set.
	 */
	private String interfacePackCallId;
	private String applicantIdentifier;
	private String clientId;
	private String accountId;
	private String userId;
	private String applicationId;

	@Override
	public Integer getStatusCode() {
		return statusCode;
	}

	@Override
	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String[] getMessages() {
		return messages;
	}

	@Override
	public void setMessages(String[] messages) {
		this.messages = messages;
	}

	@Override
	public String getInterfacePackCallId() {
		return interfacePackCallId;
	}

	@Override
	public void setInterfacePackCallId(String interfacePackCallId) {
		this.interfacePackCallId = interfacePackCallId;
	}

	@Override
	public String getApplicantIdentifier() {
		return applicantIdentifier;
	}

	@Override
	public void setApplicantIdentifier(String applicantIdentifier) {
		this.applicantIdentifier = applicantIdentifier;
	}

	@Override
	public String getClientId() {
		return clientId;
	}

	@Override
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	@Override
	public String getAccountId() {
		return accountId;
	}

	@Override
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getApplicationId() {
		return applicationId;
	}

	@Override
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
}
