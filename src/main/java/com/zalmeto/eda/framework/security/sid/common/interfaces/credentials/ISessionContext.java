package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.sid.common.interfaces.SaeAuthenticationType;

import java.io.Serializable;

/**
 * Serializable, so every implementation's fields must be serializable too; the authentication type
 * and the business-profile flag are the only values this interface lets callers change.
 */
@ProviderType
public interface ISessionContext extends Serializable {

	/**
	 * Returns an IFingerPrint object, while IPrincipalCredentials carries the fingerprint as a
	 * String.
	 */
	IFingerPrint getFingerPrint();

    /**
     * Jcr: Licence level used on the client
     */
    int getLicenseLevel();

    /**
     * Jcr: ProductId of the jcr client
     */
    String getProductId();

    /**
     * Jcr: Product name on client
     */
    String getProductName();

    /**
     * Jcr: Version of the jcr product on client
     */
    String getProductVersion();

    /**
     * Jcr: Computer name of the initiator client
     */
    String getInitiatorComputerName();

    /**
     * Jcr: Computer IP of the initiator client
     */
    String getInitiatorComputerIp();

    /**
     * Client application of the session
     */
    String getClientApplication();

    String toSimpleFingerprintString();

    SaeAuthenticationType getAuthenticationType();

    void setAuthenticationType(SaeAuthenticationType type);
    
    boolean isBusinessProfileSelected();

    void setBusinessProfileSelected(boolean isBusinessProfileSelected);
   
}
