package com.zalmeto.eda.ea.api.config;

/**
 * Define the properties that can be set when configuring the Enterprise Agent.
 *
 */
public enum ConfigPropertiesType {

    /**
     * Service host
     */
    CONFIG_SERVICE_HOST,

    /**
     * Use case ID
     */
    USE_CASE_ID,
    /**
     * Tenant id
     */
    TENANT_ID,
    /**
     * Branch ID
     */
    BRANCH_ID

}
