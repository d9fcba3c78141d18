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
