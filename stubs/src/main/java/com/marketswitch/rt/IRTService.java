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
