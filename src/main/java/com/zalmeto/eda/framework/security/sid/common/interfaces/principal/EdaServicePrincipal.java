/*
 * EdaServicePrincipal is an IEdaPrincipal that carries no user identity or session data. Most
 * members throw UnsupportedOperationException with one of two messages. A few return fixed neutral
 * values instead: hasProperty and isExternallyAuthenticated return false, getSessionId returns -1
 * and getImpersonatorId returns null. The two matching setters do nothing, so callers can query
 * these members without catching anything. The class holds only static constants, so every
 * instance behaves the same.
 */
package com.zalmeto.eda.framework.security.sid.common.interfaces.principal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.sid.common.interfaces.credentials.ISessionContext;

import java.security.Signature;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

/**
 * This class is used to represent a user with access to the EDA SID service itself. It is used when the EDA
 * components itself runs in an "elevated" state, e.g. the Directory Service.
 *
 */
@ProviderType
public final class EdaServicePrincipal implements IEdaPrincipal {

  /**
   * Serial Version Unique Identifier.
   */
  private static final long serialVersionUID = 8361223276764024714L;
  /**
   * error message for unsupported details of service principal.
   */
  private static final String ERROR_SERVICE_PRINCIPAL_MSG =
      "The service principal should not be used by external code.";
  /**
   * error message for unsupported functionalities.
   */
  private static final String ERROR_UNSUPPORTED_MSG = "Not supported yet.";

  @Override
  public String getUserName() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public String getName() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public void setFingerPrint(String fingerPrint) {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public void logout() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public boolean isActive() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public long getFingerPrintHash() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public long getCreationTime() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public boolean hasProperty(String propertyName) {
    // Returns false for any name, null included, so a property lookup reports absence instead of
    // throwing.
    return false;
  }

  @Override
  public long getPasswordExpirationTime() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public boolean verifySignature(Signature vrfCipher, Certificate cert) {
    // Throws instead of returning false, so a caller verifying this principal gets an exception
    // rather than a verdict.
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public long getSessionId() {
    // -1 is the same value EdaPrincipalImpl holds before setSessionId is called.
    return -1;
  }

  /**
   * The id is discarded, so getSessionId still returns -1 afterwards.
   */
  @Override
  public void setSessionId(long sid) {}

  @Override
  public String getImpersonatorId() {
    return null;
  }

  /**
   * Discarded as well, so getImpersonatorId stays null.
   */
  @Override
  public void setImpersonatorId(String impersonatorId) {}

  @Override
  public byte[] getSignature() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public boolean isAdmin() {
    // Throws rather than answering, so code that branches on admin rights must catch
    // UnsupportedOperationException for this principal.
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public String getUserId() {
    // Uses the "Not supported yet." message, as do getLicenseLevelId and getSessionContext; the
    // other throwing members use the external-code message.
    throw new UnsupportedOperationException(ERROR_UNSUPPORTED_MSG);
  }

  @Override
  public boolean isExternallyAuthenticated() {
    // Fixed false, the same default that EdaPrincipalImpl starts with.
    return false;
  }

  @Override
  public int getLicenseLevelId() {
    throw new UnsupportedOperationException(ERROR_UNSUPPORTED_MSG);
  }

  @Override
  public ISessionContext getSessionContext() {
    throw new UnsupportedOperationException(ERROR_UNSUPPORTED_MSG);
  }

  @Override
  public List<String> getOrganisationUnitName() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public List<String> getOrganisationUnitGuid() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public Map<String, String> getOrganisationUnitsMapping() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public void setOrganisationUnitsMapping(Map<String, String> organisationUnitsMapping) {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public boolean isBusiness() {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }

  @Override
  public void setIsBusiness(boolean isBusiness) {
    throw new UnsupportedOperationException(ERROR_SERVICE_PRINCIPAL_MSG);
  }
}
