package com.zalmeto.eda.framework.security.sid.common.interfaces.fingerprint;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.sid.common.interfaces.SaeAuthenticationType;
import com.zalmeto.eda.framework.security.sid.common.interfaces.credentials.IFingerPrint;
import com.zalmeto.eda.framework.security.sid.common.interfaces.credentials.ISessionContext;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This base class provides minimum requirements for an application's session context. In order to satisfy additional
 * product-specific session requirements each product should extend this class with its own specific properties.
 *
 */
@ProviderType
public class SessionContext implements ISessionContext {

  /**
   * Logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(SessionContext.class);
  /**
   * Serial Version Unique Identifier.
   */
  private static final long serialVersionUID = -7846994078105333438L;
  /**
   * System property containing application identifier.
   */
  private static String PRODUCT_ID = "experian.product.id";
  /**
   * System property containing application name.
   */
  private static String PRODUCT_NAME = "experian.product.name";
  /**
   * System property containing application version.
   */
  private static String PRODUCT_VERSION = "experian.product.version";
  /**
   * The servers fingerprint.
   */
  private final IFingerPrint fingerPrint;
  /**
   * License level associated with the client connection.
   */
  private final int licenseLevel;
  /**
   * Unique product identifier string.
   */
  final String productId;
  /**
   * Name of the initiating product.
   */
  final String productName;
  /**
   * Version of the initiating product.
   */
  final String productVersion;
  /**
   * The initiators', ie client's, computer name.
   */
  private String initiatorComputerName = "";
  /**
   * The initiators', ie client's, computer IP address.
   */
  private String initiatorComputerIp = "";
  /**
   * Client calling code identifier string.
   */
  private String clientApplication = "";
  /**
   * The SAE authentication type.
   */
  private SaeAuthenticationType authenticationType;
  /**
   * Flag indicating if a Business profile has been selected for this session or with Any (Business & Consumer)
   * profiles.
   */
  private boolean businessProfileSelected;

  /**
   * Construct a new context object with freeform parameters for the connection.
   *
   * @param fingerPrint The servers (ie client's) fingerprint.
   * @param licenseLevel The license level of the server (ie client).
   */
  public SessionContext(IFingerPrint fingerPrint, int licenseLevel) {
    // Enforced only when assertions are on. Otherwise a null fingerprint is stored and fails
    // later, when toSimpleFingerprintString calls getFingerPrintString.
    assert fingerPrint != null;
    this.fingerPrint = fingerPrint;
    this.licenseLevel = licenseLevel;
    // Product values are read from system properties once, at construction. A missing or empty
    // property becomes "unknown", so these fields are never null or empty here. Changing a
    // property later does not affect contexts that already exist.
    productId = returnNotEmptyString(System.getProperty(PRODUCT_ID));
    productName = returnNotEmptyString(System.getProperty(PRODUCT_NAME));
    productVersion = returnNotEmptyString(System.getProperty(PRODUCT_VERSION));
    // No profile is selected at first; only setBusinessProfileSelected changes this.
    businessProfileSelected = false;
    // Resolves the local host on every construction.
    initComputerVariables();
  }

  /**
   * Another constructor that additionally defines the SaeAuthenticationType. Construct a new context object with
   * freeform parameters for the connection.
   *
   * @param fingerPrint The servers (ie client's) fingerprint.
   * @param licenseLevel The license level of the server (ie client).
   * @param authenticationType The definition of the SAE authentication type.
   */
  public SessionContext(IFingerPrint fingerPrint, int licenseLevel, SaeAuthenticationType authenticationType) {
    // Product values come from system properties as in the two-argument constructor. The
    // authentication type is applied afterwards; the other constructors leave it null.
    this(fingerPrint, licenseLevel);
    this.authenticationType = authenticationType;
  }

  /**
   * Another constructor that additionally defines the productId, productName and productVersion.
   * <p/>
   * Construct a new context object with freeform parameters for the connection.
   *
   * @param fingerPrint The servers (ie client's) fingerprint.
   * @param licenseLevel The license level of the server (ie client).
   * @param productId Unique product identifier string.
   * @param productName Friendly name of the product.
   * @param productVersion The product's version identifier.
   */
  public SessionContext(IFingerPrint fingerPrint, int licenseLevel, String productId, String productName,
                        String productVersion) {
    assert fingerPrint != null;
    this.fingerPrint = fingerPrint;
    this.licenseLevel = licenseLevel;
    // Stored exactly as given. Null or empty values are not replaced with "unknown" on this path.
    this.productId = productId;
    this.productName = productName;
    this.productVersion = productVersion;
    initComputerVariables();
  }

  /**
   * Another constructor that additionally defines the productId, productName and productVersion and the
   * SaeAuthenticationType.
   * <p/>
   * Construct a new context object with freeform parameters for the connection.
   *
   * @param fingerPrint The servers (ie client's) fingerprint.
   * @param licenseLevel The license level of the server (ie client).
   * @param productId Unique product identifier string.
   * @param productName Friendly name of the product.
   * @param productVersion The product's version identifier.
   * @param authenticationType The definition of the SAE authentication type.
   */
  public SessionContext(IFingerPrint fingerPrint, int licenseLevel, String productId, String productName,
                        String productVersion, SaeAuthenticationType authenticationType) {
    this(fingerPrint, licenseLevel, productId, productName, productVersion);
    this.authenticationType = authenticationType;
  }

  /**
   * Only null and "" are replaced. A whitespace-only value is kept as it is.
   */
  private String returnNotEmptyString(String value) {
    if (value == null || value.isEmpty()) {
      return "unknown";
    } else {
      return value;
    }
  }

  /**
   * Name and IP are those of the machine building this object. If the lookup fails, both stay "",
   * the error is logged, and construction still completes.
   */
  private void initComputerVariables() {
    try {
      InetAddress initHost = InetAddress.getLocalHost();
      initiatorComputerIp = initHost.getHostAddress();
      initiatorComputerName = initHost.getHostName();
    } catch (UnknownHostException e) {
      LOGGER.error(e.getMessage(), e);
    }
  }

  @Override
  public IFingerPrint getFingerPrint() {
    return fingerPrint;
  }

  @Override
  public int getLicenseLevel() {
    return licenseLevel;
  }

  @Override
  public String getProductId() {
    return productId;
  }

  @Override
  public String getProductName() {
    return productName;
  }

  @Override
  public String getProductVersion() {
    return productVersion;
  }

  @Override
  public String getInitiatorComputerName() {
    return initiatorComputerName;
  }

  @Override
  public String getInitiatorComputerIp() {
    return initiatorComputerIp;
  }

  @Override
  public String getClientApplication() {
    return clientApplication;
  }

  @Override
  public String toSimpleFingerprintString() {
    // EdaPrincipalImpl appends this string to the message it signs, so changing its format or
    // field order invalidates existing signatures. The authentication type and the
    // business-profile flag are left out, so setting them after signing does not affect
    // verification.
    return "SessionContext{" + "fingerPrint=" + fingerPrint.getFingerPrintString() + ", licenseLevel=" + licenseLevel +
           ", productId=" + productId + ", productName=" + productName + ", productVersion=" + productVersion +
           ", initiatorComputerName=" + initiatorComputerName + ", initiatorComputerIp=" + initiatorComputerIp +
           ", clientApplication=" + clientApplication + '}';
  }

  @Override
  public SaeAuthenticationType getAuthenticationType() {
    return authenticationType;
  }

  @Override
  public void setAuthenticationType(SaeAuthenticationType authenticationType) {
    this.authenticationType = authenticationType;
  }

  @Override
  public boolean isBusinessProfileSelected() {
    return businessProfileSelected;
  }

  @Override
  public void setBusinessProfileSelected(boolean businessProfileSelected) {
    this.businessProfileSelected = businessProfileSelected;
  }
}
