package com.zalmeto.eda.ea.api.ib;

import java.io.Serializable;

/**
 * The Interface InterfaceBrokerData.
 */
public interface InterfaceBrokerData extends Serializable {

    /**
     * Gets the client id.
     *
     * @return the clientId
     */
    public String getClientId();

    /**
     * Sets the client id.
     *
     * @param clientId the clientId to set
     */
    public void setClientId(String clientId);

    /**
     * Gets the account id.
     *
     * @return the accountId
     */
    public String getAccountId();

    /**
     * Sets the account id.
     *
     * @param accountId the accountId to set
     */
    public void setAccountId(String accountId);

    /**
     * Gets the user id.
     *
     * @return the userId
     */
    public String getUserId();

    /**
     * Sets the user id.
     *
     * @param userId the userId to set
     */
    public void setUserId(String userId);

    /**
     * Gets the application id.
     *
     * @return the applicationId
     */
    public String getApplicationId();

    /**
     * Sets the application id.
     *
     * @param applicationId the applicationId to set
     */
    public void setApplicationId(String applicationId);

}
