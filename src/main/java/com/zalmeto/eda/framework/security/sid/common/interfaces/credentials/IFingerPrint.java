package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * Unique details about client session of given user.
 */
@ProviderType
public interface IFingerPrint extends Serializable {

    /**
     * Returns String representation of finger print. Formation of string is up to implementation.
     *
     * @return String representation of finger print.
     */
    String getFingerPrintString();
}
