package com.zalmeto.eda.ea.api.ib;

/**
 * The Interface InterfaceBrokerResponse.
 */
public interface InterfaceBrokerResponse extends InterfaceBrokerData {

    /** The Constant STATUS_CODE_OK. */
    public static final Integer STATUS_CODE_OK = 0;

    /** The Constant STATUS_CODE_COMMUNICATIONS_ERROR. */
    public static final Integer STATUS_CODE_COMMUNICATIONS_ERROR = -1;

    /** The Constant STATUS_CODE_BUSINESS_ERROR. */
    public static final Integer STATUS_CODE_BUSINESS_ERROR = -2;

    /** The Constant STATUS_CODE_SYSTEM_ERROR. */
    public static final Integer STATUS_CODE_SYSTEM_ERROR = -3;

    /** The Constant STATUS_CODE_WARNING_RDS_TIMEOUT. */
    public static final Integer STATUS_CODE_WARNING_RDS_TIMEOUT = 1;

    /**
     * Gets the status code
     *
     * @return the statusCode
     */
    public Integer getStatusCode();

    /**
     * Sets the status code
     *
     * @param statusCode the statusCode to set
     */
    public void setStatusCode(Integer statusCode);

    /**
     * Gets the error code
     *
     * @return the errorCode
     */
    public String getErrorCode();

    /**
     * Sets the error code
     *
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(String errorCode);

    /**
     * Gets the messages
     *
     * @return the messages
     */
    public String[] getMessages();

    /**
     * Sets the messages
     *
     * @param messages the messages to set
     */
    public void setMessages(String[] messages);

    /**
     * Gets the Interface Pack Call Id.
     * 
     * @return InterfacePackCallId
     */
    public String getInterfacePackCallId();

    /**
     * Sets the Interface Pack Call Id.
     * 
     * @param interfacePackCallId the interface pack call id to set
     */
    public void setInterfacePackCallId(String interfacePackCallId);

    /**
     * Sets the applicant identifier.
     *
     * @param applicantIdentifier the applicantIdentifier to set
     */
    public void setApplicantIdentifier(String applicantIdentifier);

    /**
     * Gets the applicant identifier.
     *
     * @return the applicantIdentifier
     */
    public String getApplicantIdentifier();

}
