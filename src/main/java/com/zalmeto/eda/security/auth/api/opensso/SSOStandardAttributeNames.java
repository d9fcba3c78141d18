package com.zalmeto.eda.security.auth.api.opensso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * EDA standard names for the injected attributes into the authentication
 * record.
 */
public enum SSOStandardAttributeNames {

  /** Tenant ID source */
  TENANT_ID_SOURCE("TenantIdSource"),
  /** Actual tenant ID */
  TENANT_ID("TenantId"),
  /** User ID source */
  USER_ID_SOURCE("UserIdSource"),
  /** The user ID of the custom authentication scheme */
  USER_ID("UserId"),
  /** Name of the external owned groups */
  EXTERNAL_GROUPS("ExternalGroups"),
  /** Name of the internal owned groups */
  INTERNAL_GROUPS("InternalGroups"),
  /** Delimiter to use when parsing external groups */
  EXTERNAL_GROUPS_DELIMITER("ExternalGroupsDelimiter"),
  /** ID provider for the external user */
  EXTERNAL_PROVIDER("ExternalProvider"),
  /** User forename */
  USER_FORENAME("UserForename"),
  /** User surname */
  USER_SURNAME("UserSurname"),
  /** User email */
  USER_EMAIL("UserEmail"),
  /** User phone */
  USER_PHONE("UserPhone"),
  /** User mobile phone */
  USER_MOBILE_PHONE("UserMobilePhone"),
  /** User timezone */
  USER_TIMEZONE("UserTimezone");

  private final String val;

  /**
   * Filled lazily by getLowerCaseNames and stays null until its first call.
   */
  private static AtomicReference<HashSet<String>> LOWER_CASE_NAMES = new AtomicReference<HashSet<String>>();

  /**
   * Filled lazily by getNames and stays null until its first call.
   */
  private static AtomicReference<HashSet<String>> NAMES = new AtomicReference<HashSet<String>>();

  SSOStandardAttributeNames(String val) {
    this.val = val;
  }

  public String value() {
    return val;
  }

  /**
   * Gets a set of the lower case names of all the attributes enum values. This can be used to do a
   * case unimportant comparison between a string and all the attributes.
   *
   * @return The enum's values' names as lower case Strings.
   */
  public static Set<String> getLowerCaseNames() {
    if (LOWER_CASE_NAMES.get() == null) {
      HashSet<String> set = new HashSet<String>();
      for (SSOStandardAttributeNames attr : SSOStandardAttributeNames.values())  {
        // This uses the default locale, as does the argument in isName, so both sides fold case
        // the same way.
        set.add(attr.value().toLowerCase());
      }
      // Racing threads may each build a set, but compareAndSet keeps only the first one stored, so
      // every caller then gets the same instance.
      LOWER_CASE_NAMES.compareAndSet(null, set);
    }
    // Returns the cached set itself, so a caller that changes it also changes later isName
    // results.
    return LOWER_CASE_NAMES.get();
  }

  /**
   * Gets a set of the names of all the attributes enum values. This can be used to do a
   * case sensitive comparison between a string and all the attributes.
   *
   * @return The enum's values' names as Strings.
   */
  public static Set<String> getNames() {
    if (NAMES.get() == null) {
      HashSet<String> set = new HashSet<String>();
      for (SSOStandardAttributeNames attr : SSOStandardAttributeNames.values())  {
        set.add(attr.value());
      }
      NAMES.compareAndSet(null, set);
    }
    return NAMES.get();
  }

  /**
   * Checks if the provided attribute name is the name of one of the required enum values. This can be done with or without case distinction.
   * @param attrName The attribute we need to check for.
   * @param ignoreCase True if case is not important. In which case only lower case is checked.
   * @return True if the provided attribute name is the name of one of the enum values. False if it isn't.
   */
  public static boolean isName(String attrName, boolean ignoreCase) {
    // A null name returns false here instead of failing in toLowerCase below.
    if (attrName == null) return false;
    if (ignoreCase) {
      // Names are matched against value() strings, not constant names: "tenantid" matches
      // TenantId, while "TENANT_ID" matches nothing.
      return getLowerCaseNames().contains(attrName.toLowerCase());
    } else {
      // This is an exact match, so "tenantid" gives false here.
      return getNames().contains(attrName);
    }
  }

  /**
   * Checks if any of the provided attribute names are one of the required enum names. This can be done with or without case distinction.
   * @param list The list of attribute names we are checking to see if they are one of the enums.
   * @param ignoreCase True if case is not important. In which case only lower case is checked.
   * @return True if any of the provided attribute name is the name of one of the enum values. False if none matches.
   */
  public static boolean isAnyName(List<String> list, boolean ignoreCase) {
    // A null or empty list gives false; null elements are left to isName, which returns false for
    // them.
    if (list == null)
      return false;
    for (String name: list) {
      // Stops at the first match.
      if (isName(name, ignoreCase))
        return true;
    }
    return false;
  }

  /**
   * Checks if the provided attribute name is the same as the name of this enum value.
   * @param attrName The attribute name we need to check the name of this enum value against.
   * @param ignoreCase True if case is not important.
   * @return True if the provided attribute name is that name as this enum value.
   */
  public boolean equalsName(String attrName, boolean ignoreCase) {
    if (ignoreCase) {
      // equalsIgnoreCase and equals both return false for a null attrName, so null never matches.
      return value().equalsIgnoreCase(attrName);
    }
    return value().equals(attrName);
  }

  /**
   * Checks if the provided list of attribute names include one with the same name of this enum value.
   * @param attrNames The attribute names we need to check the name of this enum value against.
   * @param ignoreCase True if case is not important.
   * @return True if the provided list of attribute names include one with the same name of this enum value.
   */
  public boolean equalsAnyName(List<String> attrNames, boolean ignoreCase) {
    if (attrNames == null) {
      return false;
    }
    // Returns on the first match; null entries simply fail to match.
    for (String name : attrNames) {
      if (equalsName(name, ignoreCase)) {
        return true;
      }
    }
    return false;
  }
}
