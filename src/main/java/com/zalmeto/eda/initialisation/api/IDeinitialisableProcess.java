package com.zalmeto.eda.initialisation.api;

/**
 * A process that releases what it set up when its strategy is unloaded.
 */
public interface IDeinitialisableProcess
{
   void deinitialiseProcess();
}
