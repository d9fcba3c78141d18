/*
 * Stand-in for the z/OS data set access of the IBM SDK for z/OS, which no registry serves: the
 * members the decision agent calls, on plain files.
 */
package com.ibm.jzos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the z/OS data set access class (IBM SDK for z/OS, not served by any registry):
 * the members the code calls, on plain files. "//DD:NAME" names the file NAME in the directory of
 * the system property "zfile.dir" (default: the working directory); any other name is a path.
 * Options starting with "a" append, others truncate; each write adds one record's bytes.
 */
public class ZFile
{
   private final OutputStream out;

   public ZFile(String filename, String options) throws IOException
   {
      File file = filename.startsWith("//DD:")
            ? new File(System.getProperty("zfile.dir", "."), filename.substring("//DD:".length()))
            : new File(filename);
      this.out = new FileOutputStream(file, options != null && options.startsWith("a"));
   }

   public OutputStream getOutputStream() throws IOException
   {
      return out;
   }

   public void write(byte[] record) throws IOException
   {
      out.write(record);
      out.flush();
   }
}
