/*
 * Stand-in for the optimisation runtime that the decision agent's optimised decision node calls (the
 * maker's own, served by no registry): an in-memory runtime, written from the callers.
 */
package com.marketswitch.rt;

import java.util.List;

/**
 * Stand-in for the optimisation runtime (the maker's, not served by any registry): deploys
 * schemas and lists them with their status.
 */
public interface IRTService
{
   void deploy(String schemaContent) throws RTException;

   List<?> listSchemas() throws RTException;
}
