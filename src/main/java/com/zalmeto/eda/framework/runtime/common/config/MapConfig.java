/*
 * Answers configuration lookups from a private copy of a string map, trimming each value before
 * returning or parsing it. Lookups without a default throw NoSuchElementException for an absent
 * key, while those with a default fall back to it.
 */
package com.zalmeto.eda.framework.runtime.common.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Configuration held in a map of strings, as given to an embedded executor.
 */
public class MapConfig implements IConfigAccessor, Serializable
{
   private static final long serialVersionUID = 1L;

   private final Map<String, String> properties;

   public MapConfig(Map<String, String> properties)
   {
      // Copying keeps later changes to the caller's map out of this configuration; a null map
      // gives one with no keys.
      this.properties = properties == null ? new HashMap<String, String>() : new HashMap<String, String>(properties);
   }

   @Override
   public String getProperty(String key)
   {
      String value = properties.get(key);
      if (value == null)
      {
         throw new NoSuchElementException("Cannot find key '" + key + "'");
      }
      return value.trim();
   }

   @Override
   public String getProperty(String key, String defaultValue)
   {
      String value = properties.get(key);
      return value == null ? defaultValue : value.trim();
   }

   @Override
   public boolean getBooleanProperty(String key)
   {
      // Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1" read as
      // false.
      return Boolean.valueOf(getProperty(key)).booleanValue();
   }

   @Override
   public boolean getBooleanProperty(String key, boolean defaultValue)
   {
      String value = properties.get(key);
      return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
   }

   @Override
   public int getIntProperty(String key)
   {
      return Integer.parseInt(getProperty(key));
   }

   @Override
   public int getIntProperty(String key, int defaultValue)
   {
      String value = properties.get(key);
      if (value == null)
      {
         return defaultValue;
      }
      try
      {
         // A non-integer value such as " 12x " returns the default here, whereas
         // getIntProperty(key) lets NumberFormatException escape.
         return Integer.parseInt(value.trim());
      }
      catch (NumberFormatException e)
      {
         return defaultValue;
      }
   }
}
