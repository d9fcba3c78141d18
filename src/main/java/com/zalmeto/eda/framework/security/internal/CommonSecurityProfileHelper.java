package com.zalmeto.eda.framework.security.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.model.internal.SecurityProfile;
import com.zalmeto.eda.framework.security.model.internal.SpPermission;

@ProviderType
public final class CommonSecurityProfileHelper {
    private CommonSecurityProfileHelper() {
    }

    /**
     * @param securityProfile
     *            -> Security profile to check
     * @param permKey
     *            -> Key of permission for which you want to check
     * @return -> true if the security profile contains a permission with the given key else false
     */
    public static boolean isAllowed(SecurityProfile securityProfile, String permKey) {
        // A null profile gives false. Because equals(null) is false, a null permKey also gives
        // false. Matching is exact and case-sensitive, and the first match ends the scan.
        if (securityProfile != null) {
            for (SpPermission permission : securityProfile.getPermissions()) {
                if (permission.getPermKey().equals(permKey)) {
                    return true;
                }
            }
        }
        return false;
    }
}
