package com.zalmeto.eda.framework.runtime.common.config;

import java.util.NoSuchElementException;

/**
 * Read access to configuration properties. The lookups without a default throw
 * NoSuchElementException when the key is absent.
 */
public interface IConfigAccessor
{
   String getProperty(String key) throws NoSuchElementException;

   String getProperty(String key, String defaultValue);

   boolean getBooleanProperty(String key) throws NoSuchElementException;

   boolean getBooleanProperty(String key, boolean defaultValue);

   int getIntProperty(String key) throws NoSuchElementException;

   int getIntProperty(String key, int defaultValue);
}
