/*
 * Stand-in for the optimisation runtime that the decision agent's optimised decision node calls (the
 * maker's own, served by no registry): an in-memory runtime, written from the callers.
 */
package com.marketswitch.rt.domains;

/**
 * Stand-in for the optimisation runtime (the maker's, not served by any registry): the state of a
 * schema in the runtime. A deployed schema is AVAILABLE until a rollout activates it.
 */
public enum MORTESchemaStatus
{
   UNAVAILABLE, AVAILABLE, ACTIVE
}
