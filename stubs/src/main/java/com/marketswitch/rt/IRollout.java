/*
 * Stand-in for the optimisation runtime that the decision agent's optimised decision node calls (the
 * maker's own, served by no registry): an in-memory runtime, written from the callers.
 */
package com.marketswitch.rt;

/**
 * Stand-in for the optimisation runtime (the maker's, not served by any registry): evaluates one
 * record against an activated schema.
 */
public interface IRollout
{
   /**
    * Activates the given version of this rollout's schema.
    */
   void initialize(String schemaVersion) throws RTException;

   /**
    * Sets parameters.actions (one flag per decision option) and parameters.metrics (per action,
    * one value per metric) from parameters.numbers and parameters.strings.
    */
   void evaluate(Parameters parameters) throws RTException;

   /**
    * The inputs and outputs of one evaluation.
    */
   class Parameters
   {
      public double[] numbers;

      public String[] strings;

      public boolean[] actions;

      public double[] metrics;
   }
}
