package com.zalmeto.eda.security.auth.api.interfaces;

import java.io.Serializable;
import java.util.Map;

/**
 * Contains the configured internal and external SSO data for
 * accessing system resources.
 *
 */
public interface ISSOData extends Serializable {

    /**
     * STRING_LIST_DELIMITER joins several values into one string. For example, groups a and b are
     * stored as "a##b".
     */
    String INTERNAL_GROUPS = "internal.groups";
    String INTERNAL_ID_PROVIDER = "internal.id.provider";
    String EXTERNAL_GROUPS = "external.groups";
    String STRING_LIST_DELIMITER = "##";

    /**
     * Returns the SSO token
     *
     * @return the SSO token
     */
    String getAuthToken();

    /**
     * Returns the tenant id
     *
     * @return the tenant id
     */
    String getTenantId();

    /**
     * Returns the user id
     *
     * @return the user id
     */
    String getUserId();

    /**
     * Returns the configured SSO response data
     *
     * @return the configured SSO response data
     */
    Map<String, String> getResponseData();

}
