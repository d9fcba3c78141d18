package com.zalmeto.eda.initialisation.api;

/**
 * A process that needs setting up (e.g. objects that are not serialised) once its strategy is
 * loaded and before it runs.
 */
public interface IInitialisableProcess
{
   void initialiseProcess() throws InitialisationException;
}
