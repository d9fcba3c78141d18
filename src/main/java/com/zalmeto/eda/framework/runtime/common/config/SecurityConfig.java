package com.zalmeto.eda.framework.runtime.common.config;

/**
 * The decision agent's security settings (passwords and keys of the data-capture handlers),
 * read once from decisionagent.security.properties in the working directory, else from the class
 * path resource of that name.
 */
public final class SecurityConfig
{
   public static final String DEFAULT_CONFIG_FILE = "decisionagent.security.properties";

   private static ConfigFile config;

   private SecurityConfig()
   {
   }

   public static synchronized ConfigFile instance()
   {
      if (config == null)
      {
         config = ConfigFileLoader.makeConfigFile(DEFAULT_CONFIG_FILE);
      }
      return config;
   }
}
