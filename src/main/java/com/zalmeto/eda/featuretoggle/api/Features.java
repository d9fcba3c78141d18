package com.zalmeto.eda.featuretoggle.api;

import java.util.Map;
import java.util.Set;

/** Features interface class. */
public interface Features {
  // feature has been enabled
  boolean isEnabled(String featureName);

  // feature has been enabled AND has been qualified by supplied attributes (e.g. scope=sales)
  boolean isEnabled(String featureName, Map<String, Object> attributes);

  // get set of enabled features
  Set<String> enabledFeatures();

  // get set of enabled features that are qualified by supplied set of attributes
  Set<String> enabledFeatures(Map<String, Object> attributes);
}
