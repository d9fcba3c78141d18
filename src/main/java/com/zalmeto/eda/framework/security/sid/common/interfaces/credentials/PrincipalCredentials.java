/*
 * Holder for a principal and a fingerprint with final fields, usable both as this layer's
 * credentials and as JCR Credentials.
 */
package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.sid.common.interfaces.principal.IEdaPrincipal;

import java.io.Serializable;

import javax.jcr.Credentials;

@ProviderType
public final class PrincipalCredentials implements Serializable, IPrincipalCredentials, Credentials {
	/**
	 * Fixed so that serialized instances stay readable after compatible class changes; changing it
	 * breaks reading older streams.
	 */
	private static final long serialVersionUID = 2914029882791972241L;
	private final IEdaPrincipal principal;
    private final String fingerPrint;


    /**
     * Stores both values as given with no null check, so either getter may return null.
     */
    public PrincipalCredentials(IEdaPrincipal principal, String fingerPrint) {
        this.principal = principal;
        this.fingerPrint = fingerPrint;
    }

    @Override
    public IEdaPrincipal getPrincipal() {
        return principal;
    }

    @Override
    public String getFingerPrint() {
        return fingerPrint;
    }

    @Override
    public String toString() {
        // Joins the fields with no separator before fingerPrint, e.g. principal P and fingerprint
        // F print as PrincipalCredentials{principal=PfingerPrint=F}.
        return "PrincipalCredentials{" + "principal=" + principal + "fingerPrint=" + fingerPrint + '}';
    }
}
