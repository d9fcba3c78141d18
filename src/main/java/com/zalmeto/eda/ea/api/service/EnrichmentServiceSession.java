package com.zalmeto.eda.ea.api.service;

import com.zalmeto.eda.ea.api.exception.EnrichmentServiceException;
import com.zalmeto.eda.ea.api.solution.EnrichmentSolution;

/**
 * Session for an Interface Broker call.  Allows the solutions needed by an Interface Broker flow to be registered and
 * some further information to be provided.
 */
public interface EnrichmentServiceSession {

	/**
	 * Registers an {@link EnrichmentSolution} to be used for the Interface Broker call.
	 *
	 * @param solution the solution to register.
	 * @param listener the listener for the solution
	 *
	 * @throws EnrichmentServiceException if an error occurs when registering the solution
	 */
	public void registerSolution(EnrichmentSolution solution, EnrichmentSolutionListener listener)
			throws EnrichmentServiceException;
	
	/**
	 * Registers a solution by its ID.
	 *
	 * @param solutionId the ID for the solution to register.
	 * @param listener the listener for the solution
	 * @throws EnrichmentServiceException if an error occurs when registering the solution
	 */
	public void registerSolution(String solutionId, EnrichmentSolutionListener listener)
			throws EnrichmentServiceException;
	
	/**
	 * Sets the bureau data directory.
	 *
	 * @param directory the directory
	 * @throws EnrichmentServiceException if an error occurs when setting the directory
	 */
	public void setBureauDataDirectory(String directory) throws EnrichmentServiceException;
	
	/**
	 * Ends the session. 
	 */
	public void end();

	/**
	 * A listener which will be notified when the solution has been registered.
	 */
	public interface EnrichmentSolutionListener {

		/**
		 * Indicates the solution provided has been registered.
		 *
		 * @param solution the solution
		 */
		public void solutionRegistered(EnrichmentSolution solution);
	}

}
