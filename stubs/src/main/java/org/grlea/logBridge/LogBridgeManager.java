/*
 * Stand-in for the LogBridge logging facade, which no registry serves. Only the types and members
 * that the decision agent's code calls, written from those callers.
 */
package org.grlea.logBridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

/**
 * Stand-in for the LogBridge logging facade (not served by any registry). The factory class is
 * named by the key "factory" of the class path resource logbridge.properties, or by the system
 * property "logbridge.factory", which wins; without either, bridges write to System.err.
 */
public final class LogBridgeManager
{
   public static final String FACTORY_PROPERTY = "logbridge.factory";

   public static final String CONFIG_RESOURCE = "/logbridge.properties";

   private static LogBridgeFactory factory;

   private LogBridgeManager()
   {
   }

   public static synchronized LogBridgeFactory getFactory()
   {
      if (factory == null)
      {
         factory = createFactory();
      }
      return factory;
   }

   public static LogBridge createLogBridge(Class sourceClass)
   {
      return getFactory().getLogBridge(sourceClass);
   }

   private static LogBridgeFactory createFactory()
   {
      String className = System.getProperty(FACTORY_PROPERTY);
      if (className == null)
      {
         try (InputStream in = LogBridgeManager.class.getResourceAsStream(CONFIG_RESOURCE))
         {
            if (in != null)
            {
               Properties properties = new Properties();
               properties.load(in);
               className = properties.getProperty("factory");
            }
         }
         catch (IOException e)
         {
            System.err.println("LogBridge: cannot read " + CONFIG_RESOURCE + ": " + e);
         }
      }
      if (className != null)
      {
         try
         {
            return (LogBridgeFactory) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
         }
         catch (ReflectiveOperationException | ClassCastException e)
         {
            System.err.println("LogBridge: cannot create factory " + className + ": " + e);
         }
      }
      return sourceClass -> new StreamLogBridge(System.err);
   }

   /**
    * Writes every level to one stream.
    */
   private static final class StreamLogBridge implements LogBridge
   {
      private final PrintStream out;

      StreamLogBridge(PrintStream out)
      {
         this.out = out;
      }

      public boolean isErrorEnabled() { return true; }

      public boolean isWarnEnabled() { return true; }

      public boolean isInfoEnabled() { return true; }

      public boolean isDebugEnabled() { return true; }

      public boolean isVerboseEnabled() { return true; }

      public boolean isTracingEnabled() { return true; }

      public void error(String message) { out.println(message); }

      public void error(String message, Object argument) { out.println(message + " = " + argument); }

      public void error(Throwable throwable) { throwable.printStackTrace(out); }

      public void warn(String message) { out.println(message); }

      public void warn(String message, Object argument) { out.println(message + " = " + argument); }

      public void warn(Throwable throwable) { throwable.printStackTrace(out); }

      public void info(String message) { out.println(message); }

      public void info(String message, Object argument) { out.println(message + " = " + argument); }

      public void info(Throwable throwable) { throwable.printStackTrace(out); }

      public void debug(String message) { out.println(message); }

      public void debug(String message, Object argument) { out.println(message + " = " + argument); }

      public void debug(Throwable throwable) { throwable.printStackTrace(out); }

      public void verbose(String message) { out.println(message); }

      public void verbose(String message, Object argument) { out.println(message + " = " + argument); }

      public void verbose(Throwable throwable) { throwable.printStackTrace(out); }

      public void entry(String message) { out.println(message); }

      public void exit(String message) { out.println(message); }
   }
}
