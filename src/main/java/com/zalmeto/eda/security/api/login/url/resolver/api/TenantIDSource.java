package com.zalmeto.eda.security.api.login.url.resolver.api;

import aQute.bnd.annotation.ProviderType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Selects how the tenant ID is obtained. IGNORED turns off the tenant check in isTenantIdAccepted.
 */
@ProviderType
public enum TenantIDSource {
    HTTPHEADER, COOKIE, AUTH_MODULE, CERTIFICATE, IGNORED;
    private static final Logger LOGGER = LoggerFactory.getLogger(TenantIDSource.class);
    public static final String GENERIC_TENANT_ID = "*"; //unknown or non assigned to tenant user ids

    /**
     * Tells if the eTenantId or tenantIdc parameter value is a generic Tenant ID.
     * @param tenantId a tenant ID value.
     * @return true when the the tenantId is a generic tenant ID; otherwise, false.
     */
    public static boolean isGeneric(String tenantId) {
        // The value is trimmed before comparing, so " * " is generic. A null value is never
        // generic.
        return ((tenantId != null) && (GENERIC_TENANT_ID.equals(tenantId.trim())));
    }

    /**
     * Verify if the TenantIDSource instance (this) belongs to one of the received elements.
     * @param values TenantIDSource array.
     * @return true if the TenantIDSource instance has been found in the received array;
     * otherwise, false.
     */
    public boolean isIn(TenantIDSource...values) {
        // An empty array gives false. A null element throws, because equals is called on the
        // element.
        for (TenantIDSource value : values) {
            if (value.equals(this)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Verify if the TenantIDSource target, belongs to one of the received elements.
     * @param target TenantIDSource instance.
     * @param values TenantIDSource array.
     * @return true if the TenantIDSource target has been found in the received array;
     * otherwise, false.
     */
    public static boolean isIn2(TenantIDSource target, TenantIDSource...values) {
        // A null target gives false instead of throwing.
        return ((target != null) && target.isIn(values));
    }

    /**
     * Verify if the String target, is equal to an element of the received array.
     * @param target TenantIDSourca serialized as String.
     * @param values TenantIDSource array.
     * @return true if the String target has been found in the received array;
     * otherwise, false.
     */
    public static boolean isIn2(String target, TenantIDSource...values) {
        TenantIDSource tids = null;
        try {
            // valueOf is case-sensitive and throws for an unknown name or null. For example,
            // "cookie" does not match COOKIE. Both failures are caught, so the result is false.
            tids = TenantIDSource.valueOf(target);
        } catch (Exception ex) {
            LOGGER.debug("enum not found", ex);
        }
        return ((tids != null) && tids.isIn(values));
    }

    /**
     * Verify if the tenant IDs are valid based on the TenantIDSource.
     * @param expectedTenantId the requested Tenant ID.
     * @param actualTenantId the actual Tenant ID.
     * @return true if the tenantId is accepted; otherwise, false.
     */
    public boolean isTenantIdAccepted(String expectedTenantId, String actualTenantId){
        // AUTH_MODULE CAN NOT be used with generic tenant id
        if (AUTH_MODULE.equals(this) && !isGeneric(expectedTenantId)){
            // AUTH_MODULE accepts any non-generic expected ID without looking at the actual ID.
            // With a generic expected ID it falls through and is rejected, because it is not in
            // the list below.
            return true;
        }
        // The tenant ID check is skipped for IGNORED
        if (IGNORED.equals(this)) {
            return true;
        }
        // The remaining sources need a non-null actual ID. A generic expected ID accepts any
        // actual ID. Otherwise the two must match ignoring case, so "t1" matches "T1", but the
        // actual ID is not trimmed.
        return  (isIn(CERTIFICATE, COOKIE, HTTPHEADER) &&
                (actualTenantId != null) &&
                (isGeneric(expectedTenantId) || actualTenantId.equalsIgnoreCase(expectedTenantId)));
    }

}
