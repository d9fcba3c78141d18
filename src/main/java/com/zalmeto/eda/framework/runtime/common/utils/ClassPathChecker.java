package com.zalmeto.eda.framework.runtime.common.utils;

import java.io.File;
import java.security.CodeSource;

/**
 * Prints where the decision agent was loaded from and each class path entry, marking entries that
 * do not exist. Run when the "Aversion" system property is set.
 */
public final class ClassPathChecker
{
   private ClassPathChecker()
   {
   }

   public static void check()
   {
      CodeSource source = ClassPathChecker.class.getProtectionDomain().getCodeSource();
      System.out.println("Decision agent loaded from: " + (source == null ? "unknown" : source.getLocation()));
      String classPath = System.getProperty("java.class.path", "");
      for (String entry : classPath.split(File.pathSeparator))
      {
         if (entry.length() > 0)
         {
            System.out.println((new File(entry).exists() ? "  " : "  missing: ") + entry);
         }
      }
   }
}
