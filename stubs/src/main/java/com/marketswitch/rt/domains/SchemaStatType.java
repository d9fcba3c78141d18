/*
 * Stand-in for the optimisation runtime that the decision agent's optimised decision node calls (the
 * maker's own, served by no registry): an in-memory runtime, written from the callers.
 */
package com.marketswitch.rt.domains;

/**
 * Stand-in for the optimisation runtime (the maker's, not served by any registry): the status
 * part of a schema's information.
 */
public class SchemaStatType
{
   private final MORTESchemaStatus status;

   public SchemaStatType(MORTESchemaStatus status)
   {
      this.status = status;
   }

   public MORTESchemaStatus getStatus()
   {
      return status;
   }
}
