/*
 * Stand-in for the optimisation runtime that the decision agent's optimised decision node calls (the
 * maker's own, served by no registry): an in-memory runtime, written from the callers.
 */
package com.marketswitch.rt;

/**
 * Stand-in for the optimisation runtime (the maker's, not served by any registry): thrown when a
 * schema cannot be deployed, activated or evaluated.
 */
public class RTException extends Exception
{
   private static final long serialVersionUID = 1L;

   public RTException(String message)
   {
      super(message);
   }
}
