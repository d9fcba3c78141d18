package com.marketswitch.rt.domains;

/**
 * Stand-in for the optimisation runtime (the maker's, not served by any registry): the state of a
 * schema in the runtime. A deployed schema is AVAILABLE until a rollout activates it.
 */
public enum MORTESchemaStatus
{
   UNAVAILABLE, AVAILABLE, ACTIVE
}
