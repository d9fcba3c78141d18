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
public final class EdaAdminPrincipal extends EdaPrincipalImpl {

  /**
   * Serial Version Unique Identifier.
   */
  private static final long serialVersionUID = -6167927568193966899L;

  /**
   * Create a principal with the parameters provided.
   *
   * @param userName the user name
   * @param userId the user id
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaAdminPrincipal(String userName, String userId, List<String> organisationUnitName,
                           List<String> organisationUnitGuid) {
    // A password expiration time of 0 is used, and isExternallyAuthenticated stays false.
    this(userName, userId, 0, organisationUnitName, organisationUnitGuid);
  }

  /**
   * Create a principal with the parameters provided.
   *
   * @param isExternallyAuthenticated if user is externally authenticated
   * @param userId the user id
   * @param userName the user name
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaAdminPrincipal(String userName, String userId, boolean isExternallyAuthenticated,
                           List<String> organisationUnitName, List<String> organisationUnitGuid) {
    // The superclass sets a password expiration time of 0 and then stores the
    // external-authentication flag.
    super(userName, userId, isExternallyAuthenticated, organisationUnitName, organisationUnitGuid);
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
  public EdaAdminPrincipal(String userName, String userId, long passwordExpirationTime,
                           List<String> organisationUnitName, List<String> organisationUnitGuid) {
    // Properties start as the superclass's empty set.
    super(userName, userId, passwordExpirationTime, organisationUnitName, organisationUnitGuid);
  }

  /**
   * Create a principal with the parameters provided.
   *
   * @param userName the user name
   * @param userId user id that uniquely identify this user in the system
   * @param passwordExpirationTime time after which password should expire and be reset
   * @param properties properties of the user
   * @param organisationUnitName hierarchical list of organisation units from lowest to highest level
   * @param organisationUnitGuid uniqueId of organisation unit from lowest to highest level
   */
  public EdaAdminPrincipal(String userName, String userId, long passwordExpirationTime, Set properties,
                           List<String> organisationUnitName, List<String> organisationUnitGuid) {
    // The given set replaces the default empty set and is kept by reference.
    super(userName, userId, passwordExpirationTime, properties, organisationUnitName, organisationUnitGuid);
  }

  @Override
  public boolean isAdmin() {
    // Always true. This is the only behaviour that differs from EdaUserPrincipal.
    return true;
  }
}
