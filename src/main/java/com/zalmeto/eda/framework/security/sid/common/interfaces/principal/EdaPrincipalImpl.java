package com.zalmeto.eda.framework.security.sid.common.interfaces.principal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.sid.common.interfaces.credentials.ISessionContext;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class used to represent a user in the system and stores all session related information, such as permissions for
 * this user.
 *
 */
@ProviderType
public abstract class EdaPrincipalImpl implements IEdaPrincipal {

  /**
   * Serial Version Unique Identifier.
   */
  private static final long serialVersionUID = -6032205015252502530L;
  /**
   * the user name of the user this session was initiated for.
   */
  private final String userName;
  /**
   * the user id that uniquely identify this user in the system.
   */
  private final String userId;
  /**
   * hierarchical list containing organisation unit names from lowest level to highest level.
   */
  private final List<String> organisationUnitName;
  /**
   * hierarchical list containing organisation unit guids from lowest level to highest level.
   */
  private final List<String> organisationUnitGuid;
  /**
   * the Hash code of the user's fingerPrint.
   */
  private long fingerPrintHash;
  /**
   * the active state of this session.
   */
  private boolean active = true;
  /**
   * Atomic boolean indicating whether the fingerprint has been set or not. Used to ensure only one is set, and one
   * only.
   */
  private final AtomicBoolean fingerPrintSet = new AtomicBoolean(false);
  /**
   * the system time in when the principal was created.
   */
  private final long creationTime;
  /**
   * properties of the user this session was initiated for.
   */
  protected Set properties = new HashSet();
  /**
   * the system time in milliseconds till the password associated with this user principal will expire.
   */
  private final long passwordExpirationTime;
  /**
   * the signature of the token.
   */
  private byte[] signature = null;
  /**
   * a unique session id from the session authority.
   */
  private long sessionId = -1;
  /**
   * Storage for impersonator id.
   */
  private String impersonatorId = null;
  /**
   * Flag indicating if user is externally authenticated.
   */
  private boolean isExternallyAuthenticated = false;
  /**
   * Session context object.
   */
  private ISessionContext sessionContext = null;
  /**
   * map id that link external code organisation units name to the internally mapped ones.
   */
  private Map<String, String> organisationUnitsMapping = new HashMap<>();
  /**
   * flag indicating if the user represents a business user.
   */
  private boolean isBusiness;


  /**
   * Create a principal with the parameters provided.
   *
   * @param userName the user name
   * @param userId the user id
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaPrincipalImpl(String userName, String userId, List<String> organisationUnitName,
                          List<String> organisationUnitGuid) {
    // A password expiration time of 0 is used when none is given.
    this(userName, userId, 0, organisationUnitName, organisationUnitGuid);
  }

  /**
   * Create a principal with the parameters provided.
   *
   * @param userName the user name
   * @param userId the user id
   * @param isExternallyAuthenticated if the user is externally authenticated
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaPrincipalImpl(String userName, String userId, boolean isExternallyAuthenticated,
                          List<String> organisationUnitName, List<String> organisationUnitGuid) {
    this(userName, userId, 0, organisationUnitName, organisationUnitGuid);
    // Set after delegation, because the delegated constructor has no parameter for this flag.
    this.isExternallyAuthenticated = isExternallyAuthenticated;
  }

  /**
   * Create a principal with the parameters provided.
   *
   * @param userName the user name
   * @param userId the user id
   * @param passwordExpirationTime time after which password should expire and be reset
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaPrincipalImpl(String userName, String userId, long passwordExpirationTime,
                          List<String> organisationUnitName, List<String> organisationUnitGuid) {
    this.userName = userName;
    // Creation time is captured in epoch milliseconds and is part of the signed message.
    this.creationTime = System.currentTimeMillis();
    this.passwordExpirationTime = passwordExpirationTime;
    this.userId = userId;
    // Both lists are kept by reference, and their getters return the same lists, so later changes
    // by the caller show through.
    this.organisationUnitName = organisationUnitName;
    this.organisationUnitGuid = organisationUnitGuid;
  }

  /**
   * Create a principal with the parameters provided.
   *
   * @param userName the user name
   * @param userId the user Id (database id)
   * @param properties user related properties
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaPrincipalImpl(String userName, String userId, Set properties, List<String> organisationUnitName,
                          List<String> organisationUnitGuid) {
    this(userName, userId, 0, organisationUnitName, organisationUnitGuid);
    // Replaces the default empty set. A null set here makes hasProperty throw
    // NullPointerException.
    this.properties = properties;
  }

  /**
   * Create a principal with the parameters provided.
   *
   * @param userName the user name
   * @param uniqueUserIdentifier the unique user identifier (database id)
   * @param passwordExpirationTime time after which password should expire and be reset
   * @param properties user related properties
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaPrincipalImpl(String userName, String uniqueUserIdentifier, long passwordExpirationTime, Set properties,
                          List<String> organisationUnitName, List<String> organisationUnitGuid) {
    this(userName, uniqueUserIdentifier, passwordExpirationTime, organisationUnitName, organisationUnitGuid);
    this.properties = properties;
  }

  @Override
  public boolean isExternallyAuthenticated() {
    return isExternallyAuthenticated;
  }

  @Override
  public final String getUserName() {
    return userName;
  }

  /**
   * Used to create an identity confirmation token for the principal.
   *
   * @return The user name
   */
  @Override
  public final String getName() {
    return userName;
  }

  @Override
  public String getUserId() {
    return userId;
  }

  @Override
  public final void setFingerPrint(String fingerPrint) {
    // compareAndSet lets exactly one call succeed, even across threads. Any later call throws,
    // even with the same value. A null fingerprint fails after the flag is already set, so the
    // principal can no longer take a fingerprint. The stored value is String.hashCode widened to
    // long, e.g. "ab" gives 97*31+98 = 3105.
    if (fingerPrintSet.compareAndSet(false, true)) {
      this.fingerPrintHash = fingerPrint.hashCode();
    } else {
      throw new SecurityException("You cannot set a fingerprint twice");
    }
  }

  @Override
  public final long getFingerPrintHash() {
    return fingerPrintHash;
  }

  @Override
  public final void logout() {
    // One-way: nothing sets active back to true. Because active is signed, a signature made before
    // logout no longer verifies afterwards.
    this.active = false;
  }

  @Override
  public final boolean isActive() {
    return this.active;
  }

  @Override
  public long getCreationTime() {
    return creationTime;
  }

  @Override
  public boolean hasProperty(String propertyName) {
    for (Object property : properties) {
      // Exact, case-sensitive match on each element's toString. An empty set gives false. A null
      // element throws NullPointerException.
      if (property.toString().compareTo(propertyName) == 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public long getPasswordExpirationTime() {
    return passwordExpirationTime;
  }

  /**
   * Digitally signs the principle account with crypto Algorithm. Saves the signature of the token in signature property
   * of the class.
   *
   * @param signCipher encryption Algorithm used for message (generally DSA)
   * @param privateKey the sender's private key
   * @throws GeneralSecurityException unknown algorithm, invalid key or failed to encrypt the message
   */
  public final void digitallySign(Signature signCipher, PrivateKey privateKey) throws GeneralSecurityException,
                                                                                      UnsupportedEncodingException {
    // Signing and verifying must both feed the same UTF-16 bytes. Exceptions are rethrown
    // unchanged. If initSign or update fails, any earlier signature is left in place.
    try {
      // build the message to sign

      String messageToCrypt = getMessageToCrypt();

      // sign the message to create the digital signature

      signCipher.initSign(privateKey);
      // Feed the UTF-16 encoded message to the signature algorithm.
      signCipher.update(messageToCrypt.getBytes("UTF-16"));
      signature = signCipher.sign();
    } catch (InvalidKeyException ex) {
      throw ex;
    } catch (SignatureException ex) {
      throw ex;
    } catch (UnsupportedEncodingException ex) {
      throw ex;
    }
  }

  /**
   * Building the message to crypt from all fields of the token.
   *
   * @return On success of building the message
   */
  private String getMessageToCrypt() {
    // Build the message that is going to be signed
    StringBuilder messageToCrypt = new StringBuilder("");
    // The order and text form of these fields define the signed bytes. Reordering, adding a field
    // or changing a toString form breaks verification of existing signatures. Organisation units,
    // the mapping, isBusiness and isExternallyAuthenticated are not signed.
    messageToCrypt.append(this.userName);
    messageToCrypt.append(this.fingerPrintHash);
    messageToCrypt.append(this.active);
    messageToCrypt.append(this.creationTime);
    messageToCrypt.append(this.properties);
    messageToCrypt.append(this.passwordExpirationTime);
    messageToCrypt.append(this.sessionId);
    // Null and "" produce the same message for the impersonator id and the user id.
    messageToCrypt.append(this.impersonatorId == null ? "" : this.impersonatorId);
    messageToCrypt.append(this.userId == null ? "" : this.userId);
    // A principal signed without a context fails verification once one is set, and the reverse
    // also holds.
    messageToCrypt.append(sessionContext == null ? "" : sessionContext.toSimpleFingerprintString());
    return messageToCrypt.toString();
  }

  /**
   * Verifies the digital signature of the principle account. Using given crypto algorithm
   *
   * @param vrfCipher Decryption algorithm to decrypt the message (generally DSA)
   * @param cert The certificate previously obtained from PKI
   * @return On success of verifying the signature
   * @throws GeneralSecurityException invalid or unknown algorithm
   */
  @Override
  public final boolean verifySignature(Signature vrfCipher, Certificate cert) throws GeneralSecurityException,
                                                                                      UnsupportedEncodingException {
    // With no signature the result is false and the cipher is never touched.
    boolean isSignatureValid = false;

    try {
      // verify digital signature of message
      if (signature != null) {
        // The message is rebuilt from the current state, so any change to a signed field since
        // digitallySign makes verification return false.
        String messageToCrypt = getMessageToCrypt();

        // Verification uses the public key from the certificate. An unsuitable key raises
        // InvalidKeyException.
        vrfCipher.initVerify(cert);
        vrfCipher.update(messageToCrypt.getBytes("UTF-16"));
        isSignatureValid = vrfCipher.verify(signature);
      } else {
        isSignatureValid = false;
      }
    } catch (InvalidKeyException ex) {
      throw ex;
    } catch (SignatureException ex) {
      throw ex;
    } catch (UnsupportedEncodingException ex) {
      throw ex;
    }

    return isSignatureValid;
  }

  @Override
  public void setSessionId(long sid) {
    sessionId = sid;
  }

  @Override
  public long getSessionId() {
    return sessionId;
  }

  @Override
  public String getImpersonatorId() {
    return impersonatorId;
  }

  @Override
  public void setImpersonatorId(String imprId) {
    impersonatorId = imprId;
  }

  @Override
  public byte[] getSignature() {
    if (signature == null) {
      return null;
    } else {
      byte[] copy = new byte[signature.length];
      // Returns a copy so callers cannot change the stored signature.
      System.arraycopy(signature, 0, copy, 0, signature.length);
      return copy;
    }
  }

  @Override
  public int getLicenseLevelId() {
    // Requires a session context; without one this throws NullPointerException.
    return this.sessionContext.getLicenseLevel();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    // Equality uses only the concrete class, userName and sessionId. Admin and user principals
    // with the same name are never equal. Two same-named principals that have no session id yet
    // (-1) are equal.
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final EdaPrincipalImpl other = (EdaPrincipalImpl) obj;
    if ((userName == null) ? (other.userName != null) : !userName.equals(other.userName)) {
      return false;
    }
    if (sessionId != other.sessionId) {
      return false;
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    int hash = 5;
    hash = 53 * hash + (userName != null ? userName.hashCode() : 0);
    // Folds the long into an int. For sessionId -1 this term is 0, so a null userName with sid -1
    // hashes to 53*265 = 14045.
    hash = 53 * hash + (int) (sessionId ^ (sessionId >>> 32));
    return hash;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return "SessionToken[" + getClass() + "] {" + "userName=" + userName + " sid=" + sessionId +
           " impersonatorId=" + impersonatorId + '}';
  }

  /**
   * Set session context for this principal.
   *
   * @param sessionContext an instance of an SessionContext implementation
   */
  public void setSessionContext(ISessionContext sessionContext) {
    this.sessionContext = sessionContext;
  }

  @Override
  public ISessionContext getSessionContext() {
    return sessionContext;
  }

  @Override
  public List<String> getOrganisationUnitName() {
    return organisationUnitName;
  }

  @Override
  public List<String> getOrganisationUnitGuid() {
    return organisationUnitGuid;
  }

  @Override
  public Map<String, String> getOrganisationUnitsMapping() {
    return this.organisationUnitsMapping;
  }

  @Override
  public void setOrganisationUnitsMapping(Map<String, String> organisationUnitsMapping) {
    // Replaces the map by reference; the map is not signed.
    this.organisationUnitsMapping = organisationUnitsMapping;
  }

  @Override
  public boolean isBusiness() {
    return this.isBusiness;
  }

  @Override
  public void setIsBusiness(boolean isBusiness) {
    this.isBusiness = isBusiness;
  }
}
