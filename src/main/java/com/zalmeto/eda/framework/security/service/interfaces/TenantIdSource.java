/*
 * Lists the places a tenant id can come from and decides, for each source, whether a presented
 * tenant id satisfies an expected one. The membership helpers, by constant or by constant name,
 * support that check, and an expected id of "*" acts as a wildcard.
 */
package com.zalmeto.eda.framework.security.service.interfaces;

import aQute.bnd.annotation.ProviderType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sources of tenant id
 * 
 */
@ProviderType
public enum TenantIdSource {
    HTTPHEADER, COOKIE, AUTH_MODULE, CERTIFICATE, IGNORED;

    private static final Logger LOGGER = LoggerFactory.getLogger(TenantIdSource.class);

    public static final String GENERIC_TENANT_ID = "*";

    public boolean isIn(TenantIdSource... values) {
        for (TenantIdSource value : values) {
            if (value.equals(this)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIn2(TenantIdSource target, TenantIdSource... values) {
        if (target != null && target.isIn(values)) {
            return true;
        }
        return false;
    }

    public static boolean isIn2(String target, TenantIdSource... values) {
        TenantIdSource tids = null;
        try {
            // valueOf needs the exact constant name, so "cookie", an unknown name or null throws;
            // tids then stays null and the method returns false.
            tids = TenantIdSource.valueOf(target);
        } catch (Exception ex) {
            LOGGER.debug("enum not found", ex);
        }

        if (tids != null && tids.isIn(values)) {
            return true;
        }
        return false;
    }

    public static boolean isGeneric(String tenantId) {
        // Trimming makes " * " count as generic; null never does.
        if (tenantId != null && TenantIdSource.GENERIC_TENANT_ID.equals(tenantId.trim())) {
            return true;
        }
        return false;
    }

    public boolean isTenantIdAccepted(String expectedTenantId, String tenantId) {
        // AUTH_MODULE accepts any presented id, even null, unless the expected id is the wildcard,
        // in which case every branch misses and the result is false.
        if (TenantIdSource.AUTH_MODULE.equals(this) && !isGeneric(expectedTenantId)) {
            return true;
        } else if (TenantIdSource.IGNORED.equals(this)) {
            return true;
        } else if (isIn(TenantIdSource.CERTIFICATE, TenantIdSource.COOKIE, TenantIdSource.HTTPHEADER)
                && tenantId != null && (isGeneric(expectedTenantId) || tenantId.equalsIgnoreCase(expectedTenantId))) {
            return true;
        }
        return false;
    }
}
