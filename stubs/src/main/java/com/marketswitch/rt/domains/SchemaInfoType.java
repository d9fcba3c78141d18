/*
 * Stand-in for the optimisation runtime that the decision agent's optimised decision node calls (the
 * maker's own, served by no registry): an in-memory runtime, written from the callers.
 */
package com.marketswitch.rt.domains;

/**
 * Stand-in for the optimisation runtime (the maker's, not served by any registry): one deployed
 * schema as listed by the runtime.
 */
public class SchemaInfoType
{
   private final String schemaId;

   private final String schemaVersion;

   private final SchemaStatType stat;

   public SchemaInfoType(String schemaId, String schemaVersion, SchemaStatType stat)
   {
      this.schemaId = schemaId;
      this.schemaVersion = schemaVersion;
      this.stat = stat;
   }

   public String getSchemaId()
   {
      return schemaId;
   }

   public String getSchemaVersion()
   {
      return schemaVersion;
   }

   public SchemaStatType getStat()
   {
      return stat;
   }
}
