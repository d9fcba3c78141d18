package com.zalmeto.eda.framework.security.sid.common.interfaces.principal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.sid.common.interfaces.credentials.ISessionContext;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

/**
 * A definition for principals that are accepted by the security methods.
 *
 */
@ProviderType
public interface IEdaPrincipal extends Principal, Serializable {

    /**
     * The digital signature algorithm to use.
     */
    static final String DIGITAL_SIGNATURE_ALGORITHM = "DSA";
    /**
     * The digital signature hash algorithm and defined encryption algorithm.
     */
    static final String SIGNATURE_ALGORITHM_NAME = "SHA1withDSA";

    /**
     * Gets the user name.
     *
     * @return The user name
     */
    public String getUserName();

    /**
     * Gets the user id.
     * @return the user id
     */
    public String getUserId();

    /**
     * Set the fingerprint for the principal.
     *
     * @param fingerPrint the fingerprint
     */
    public void setFingerPrint(String fingerPrint);

    /**
     * Log-out the session and disallows it being used.
     */
    public void logout();

    /**
     * Checks is session is active and used for logged in checking.
     *
     * @return On success of checking if session is active
     */
    public boolean isActive();

    /**
     * Get the Hash code of the user's fingerPrint.
     *
     * @return the Hash code of the fingerPrint
     */
    public long getFingerPrintHash();

    /**
     * Returns the creation time of the principal.
     *
     * @return the creation time of the principal
     */
    public long getCreationTime();

    /**
     * Returns <code>true</code> if the token contains the given property name.
     *
     * @param propertyName the name of the property to search
     * @return if token contains given property
     */
    public boolean hasProperty(String propertyName);

    /**
     * Get the time in milliseconds when the password should expire.
     *
     * @return the system time in milliseconds till the password associated with this user principal will expire.
     */
    public long getPasswordExpirationTime();

    /**
     * Verifies the digital signature of the principle account. Using given crypto algorithm.
     *
     * @param vrfCipher the algorithm instance used for decryption
     * @param cert the certificate containing the public key of the EDA server
     * @return On success of verifying the signature
     * @throws GeneralSecurityException the exception thrown when there is a failure in the cryptography function
     * @throws UnsupportedEncodingException the exception thrown when an un-supported encoding type is specified
     */
    public boolean verifySignature(Signature vrfCipher, Certificate cert) throws GeneralSecurityException, UnsupportedEncodingException;

    /**
     * Get the session id.
     *
     * @return the session id
     */
    public long getSessionId();

    /**
     * Set the session id.
     *
     * @param sid or session id
     */
    public void setSessionId(long sid);

    /**
     * Get impersonator Id.
     *
     * @return the Id of the impersonator
     */
    public String getImpersonatorId();

    /**
     * Set impersonator ID.
     *
     * @param impersonatorId the impersonator Id to set
     */
    public void setImpersonatorId(String impersonatorId);

    /**
     * Return the signature of this principal.
     * @return the signature
     */
    public byte[] getSignature();

    /**
     * Check to see if this is an admin principal.
     * @return if it is an admin principal or not
     */
    public boolean isAdmin();


    /**
     * Check to see if this is an externally authenticated principal.
     * @return if it is external authenticated or not
     */
    public boolean isExternallyAuthenticated();

    /**
     * Obtain the license level id for this principal. Different than product level, etc.
     * @return the license level for this principal
     */
    public int getLicenseLevelId();

    /**
     * Get the session context object for this session.
     * @return Implementation of SessionContext
     */
    public ISessionContext getSessionContext();

    /**
     * Get organisation unit name.
     * @return the organisation unit name
     */
    public List<String> getOrganisationUnitName();

    /**
     * Get organisation unit guid.
     * @return the organisation unit guid
     */
    public List<String> getOrganisationUnitGuid();

    /**
     * mapping used to store mapping between external code and EDA internal organisation unit map.
     * @return the organisation unit map
     */
    public Map<String, String> getOrganisationUnitsMapping();

    /**
     * mapping used to store mapping between external code and EDA internal organisation unit map.
     * @param organisationUnitsMapping the map to set in external code
     */
    public void setOrganisationUnitsMapping(Map<String, String> organisationUnitsMapping);

    /**
     * flag that indicates whether a user is a business user or not.
     * @return if user is business or not
     */
    public boolean isBusiness();

    /**
     * set flag that indicates whether a user is a business user or not.
     * @param isBusiness the business flag
     */
    public void setIsBusiness(boolean isBusiness);
}
