package com.zalmeto.eda.framework.runtime.common.config;

import java.io.File;
import java.io.IOException;

/**
 * Makes loaded configuration files.
 */
public final class ConfigFileLoader
{
   private ConfigFileLoader()
   {
   }

   /**
    * Loads the named file from the working directory, else the class path resource of that name.
    * When neither exists the returned configuration holds no keys.
    * @param fileName the file name
    * @return the configuration
    */
   public static ConfigFile makeConfigFile(String fileName)
   {
      ConfigFile configFile = new ConfigFile(new File(fileName));
      try
      {
         configFile.load();
      }
      catch (IOException e)
      {
         System.err.println("Cannot load configuration " + fileName + ": " + e);
      }
      return configFile;
   }
}
