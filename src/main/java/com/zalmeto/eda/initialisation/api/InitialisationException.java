package com.zalmeto.eda.initialisation.api;

/**
 * Thrown when a process cannot be initialised; the cause says why.
 */
public class InitialisationException extends Exception
{
   private static final long serialVersionUID = 1L;

   public InitialisationException(String message)
   {
      super(message);
   }

   public InitialisationException(Throwable cause)
   {
      super(cause);
   }

   public InitialisationException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
