package com.zalmeto.eda.framework.runtime.common.config;

/**
 * The decision agent's configuration, read once from decisionagent.properties in the working
 * directory, else from the class path resource of that name.
 */
public final class DecisionAgentConfig
{
   public static final String DEFAULT_CONFIG_FILE = "decisionagent.properties";

   private static ConfigFile config;

   private DecisionAgentConfig()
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

   public static ConfigFile singleton()
   {
      return instance();
   }
}
