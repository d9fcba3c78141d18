package com.zalmeto.eda.framework.runtime.dynamic;

/**
 * Thrown when a path of an IHData cannot be read or written, e.g. an index beyond the recorded
 * array size.
 */
public class HDataException extends RuntimeException
{
   private static final long serialVersionUID = 1L;

   public HDataException(String message)
   {
      super(message);
   }
}
