package com.zalmeto.eda.framework.security.service.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * the possible outcomes to the check whether a new password can indeed be set 
 * during a change password request
 *
 */
@ProviderType
public enum PasswordValidity {

    /**
     * The password change is allowed
     */
    OK,
    
    /**
     * The password could not be changed (for external accounts)
     */
    FAIL_CANNOT_CHANGE_PASSWORD,

    /**
     * The password did not match the policy
     */
    FAIL_POLICY,

    /**
     * The password was already used
     */
    FAIL_HISTORY,
    
    /**
     * some other exception occurred
     */
    FAIL_UNKNOWN
}
