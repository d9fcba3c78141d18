package com.zalmeto.eda.security.auth.api.opensso;

import com.zalmeto.eda.security.auth.api.interfaces.TokenTag;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Map of the <code>SSOStandardAttributeNames</code> and the <code>TokenTag</code>
 * for PowerCurve.
 * 
 * @see SSOStandardAttributeNames
 * @see TokenTag
 */
public class PowerCurveSystemAttributeMap {

  private static final Map<SSOStandardAttributeNames, String> GEN_2_POWERCURVE =
    new HashMap <SSOStandardAttributeNames, String>(10);

  private static final Map<String, SSOStandardAttributeNames> POWERCURVE_2_GEN =
    new HashMap <String, SSOStandardAttributeNames>(10);

  static {
    // Both maps are filled once when the class loads, so every static lookup below sees complete
    // maps.
    initMaps();
  }
  
  /**
   * Private constructor.
   */
  private PowerCurveSystemAttributeMap() {
    super();
  }

  /**
   * Creates the map with the generic names and powercurve names.
   */
  private static synchronized void initMaps() {
    // Guards against refilling; the static initializer is the only caller, so the body runs once.
    if (GEN_2_POWERCURVE.isEmpty()) {
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.TENANT_ID_SOURCE, TokenTag.EDA_SSO_TENANT_ID_SOURCE.value());
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.TENANT_ID, TokenTag.EDA_SSO_ACTUAL_TENANT_ID.value());
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.USER_ID_SOURCE, TokenTag.EDA_SSO_USER_SOURCE.value());
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.USER_ID, TokenTag.EDA_SSO_USER_ID.value());
      // The delimiter has no PowerCurve name and maps to null, so findPowerCurveAttribute returns
      // null for it, the same as for an absent key.
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.EXTERNAL_GROUPS_DELIMITER, null);
      // injected custom attributes
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.INTERNAL_GROUPS, "internal.groups");
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.EXTERNAL_GROUPS, "external.groups");
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.EXTERNAL_PROVIDER, "internal.id.provider");
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.USER_FORENAME, TokenTag.EDA_SSO_USER_DETAILS_FORENAME.value());
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.USER_SURNAME, TokenTag.EDA_SSO_USER_DETAILS_SURNAME.value());
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.USER_EMAIL, TokenTag.EDA_SSO_USER_DETAILS_EMAIL.value());
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.USER_PHONE, TokenTag.EDA_SSO_USER_DETAILS_PHONE.value());
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.USER_MOBILE_PHONE, TokenTag.EDA_SSO_USER_DETAILS_MOBILE_PHONE.value());
      GEN_2_POWERCURVE.put(SSOStandardAttributeNames.USER_TIMEZONE, TokenTag.EDA_SSO_USER_DETAILS_TIMEZONE.value());
      for (Map.Entry<SSOStandardAttributeNames, String> kv: GEN_2_POWERCURVE.entrySet()) {
        // Null values are skipped, so the reverse map never gets a null key and the delimiter
        // cannot be reached from a PowerCurve name.
        if (kv.getValue() == null)
          continue;
        // If two standard names shared a PowerCurve name, the one kept here would depend on
        // HashMap iteration order.
        POWERCURVE_2_GEN.put(kv.getValue(), kv.getKey());
      }
    }
  }

  /**
   * Searches for power curve name and returns the generic name. 
   * @param powerCurveAttrName The power curve attribute.
   * @return The standard attribute.
   */
  public static SSOStandardAttributeNames findSystemAttribute(String powerCurveAttrName) {
    return POWERCURVE_2_GEN.get(powerCurveAttrName);
  }

  /**
   * Searches for the generic name and returns the power curve attribute. 
   * @param ssoName The generic name.
   * @return The power curve attribute.
   */
  public static String findPowerCurveAttribute(SSOStandardAttributeNames ssoName) {
    return GEN_2_POWERCURVE.get(ssoName);
  }

  /**
   * Returns the system attributes.
   * @return The system attributes.
   */
  public static Set<String> getPowerCurveAttributes() {
    // This is the map's live key set, so removing entries through it changes what
    // findSystemAttribute finds.
    return POWERCURVE_2_GEN.keySet();
  }
  
  /**
   * Retrieves the map of standard attribute names and powercurve names.
   * @return The map of standard attribute names and powercurve names.
   */
  public static Map<SSOStandardAttributeNames, String> getStandardAttributesMap() {
    // Returns a copy, so callers cannot alter the mapping; the copy still holds the delimiter's
    // null entry.
    return new HashMap <SSOStandardAttributeNames, String>(GEN_2_POWERCURVE);
  }
  
}
