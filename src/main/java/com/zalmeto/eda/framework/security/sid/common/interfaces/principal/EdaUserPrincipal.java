package com.zalmeto.eda.framework.security.sid.common.interfaces.principal;

import aQute.bnd.annotation.ProviderType;

import java.util.List;
import java.util.Set;

/**
 * This class used to represent the user currently logged into the system and stores all session related information,
 * such as permissions for this user.
 *
 */
@ProviderType
public final class EdaUserPrincipal extends EdaPrincipalImpl {

  /**
   * Serial Version Unique Identifier.
   */
  private static final long serialVersionUID = -6865604042118098467L;

  /**
   * Create a principal with the parameters provided.
   *
   * @param userName user name
   * @param userId the user id
   * @param passwordExpirationTime time after which password should expire and be reset
   * @param properties properties of the user this session was initiated for
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaUserPrincipal(String userName, String userId, long passwordExpirationTime, Set properties,
                          List<String> organisationUnitName, List<String> organisationUnitGuid) {
    // The given properties set replaces the default empty set and is kept by reference.
    super(userName, userId, passwordExpirationTime, properties, organisationUnitName, organisationUnitGuid);
  }

  /**
   * Create a principal with the parameters provided.
   *
   * @param userName user name
   * @param userId the user id
   * @param passwordExpirationTime time after which password should expire and be reset
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaUserPrincipal(String userName, String userId, long passwordExpirationTime,
                          List<String> organisationUnitName, List<String> organisationUnitGuid) {
    super(userName, userId, passwordExpirationTime, organisationUnitName, organisationUnitGuid);
  }

  /**
   * Create a principal with the parameters provided.
   *
   * @param userName user name
   * @param userId the user id
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaUserPrincipal(String userName, String userId, List<String> organisationUnitName,
                          List<String> organisationUnitGuid) {
    // A password expiration time of 0 is used. This goes straight to the long-based superclass
    // constructor.
    super(userName, userId, 0, organisationUnitName, organisationUnitGuid);
  }

  /**
   * Create a principal with the parameters provided.
   *
   * @param userName user name
   * @param userId the user id
   * @param isExternallyAuthenticated if the user is externally authenticated
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaUserPrincipal(String userName, String userId, boolean isExternallyAuthenticated,
                          List<String> organisationUnitName, List<String> organisationUnitGuid) {
    // The superclass applies the external flag after setting a password expiration time of 0.
    super(userName, userId, isExternallyAuthenticated, organisationUnitName, organisationUnitGuid);
  }

  /**
   * Create a principal with the parameters provided and an empty user id.
   *
   * @param userName user name
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaUserPrincipal(String userName, List<String> organisationUnitName, List<String> organisationUnitGuid) {
    // The user id is "", not null. In the signed message "" and null give the same text.
    super(userName, "", 0, organisationUnitName, organisationUnitGuid);
  }


  @Override
  public boolean isAdmin() {
    // Always false, in contrast with EdaAdminPrincipal.
    return false;
  }
}
