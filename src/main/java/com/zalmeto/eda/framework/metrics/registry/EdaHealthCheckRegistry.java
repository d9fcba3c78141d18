package com.zalmeto.eda.framework.metrics.registry;

import com.codahale.metrics.health.HealthCheckRegistry;
import com.codahale.metrics.json.HealthCheckModule;
import com.zalmeto.eda.framework.metrics.api.EdaHealthCheck;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.SortedSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a process-wide wrapper around one HealthCheckRegistry that accepts only EdaHealthCheck
 * instances.
 */
public final class EdaHealthCheckRegistry {

	private static final long serialVersionUID = 20170406164057L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(EdaHealthCheckRegistry.class);
	
	/** Singleton instance of the EdaHealthCheckRegistry. */
	private static EdaHealthCheckRegistry instance;

	private final HealthCheckRegistry healthRegistry;

	private static final String EMPTY_JSON_CONTENT = "{}";

	/**
	 * HealthCheckModule lets Jackson write HealthCheck.Result objects as JSON.
	 */
	private final ObjectMapper healthCheckMapper = new ObjectMapper().registerModule(new HealthCheckModule());

	/**
	 * Instantiates a new EDA health check registry.
	 */
	private EdaHealthCheckRegistry() {
		healthRegistry = new HealthCheckRegistry();
	}

	/**
	 * Gets the single instance of EdaHealthCheckRegistry.
	 *
	 * @return single instance of EdaHealthCheckRegistry
	 */
	public static synchronized EdaHealthCheckRegistry getInstance() {
		// getInstance is synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new EdaHealthCheckRegistry();
		}
		return instance;
	}

	/**
	 * Returns a set of the names of all the registered health checks.
	 *
	 * @return the names of all the registered health checks
	 */
	public SortedSet<String> getNames() {
		return healthRegistry.getNames();
	}

	/**
	 * Registers an application EdaHealthCheck.
	 *
	 * @param name the name of the EdaHealthCheck
	 * @param healthCheck the EdaHealthCheck
	 */
	public void register(String name, EdaHealthCheck healthCheck) {
		// A second check under an existing name is rejected by HealthCheckRegistry with
		// IllegalArgumentException.
		healthRegistry.register(name, healthCheck);
	}
	
	/**
	 * Removes the EdaHealthCheck with the given name. 
	 *
	 * @param name the name of the EdaHealthCheck to remove
	 */
	public void unregister(String name) {
		healthRegistry.unregister(name);
	}

	/**
	 * Runs the registered health checks and returns the results of those health checks in an EdaHealthCheckResult.
	 *
	 * @return the EdaHealthCheckResult containing the results of all the executed HealthChecks.
	 */
	public EdaHealthCheckResult runHealthChecks() {
		// Every check runs now in the calling thread, and the results are keyed and sorted by
		// check name.
		return new DefaultEdaHealthCheckResult(healthRegistry.runHealthChecks());
	}
	
	public String getContentAsJsonString(EdaHealthCheckResult healthCheckResult) {
		// The method returns an empty JSON object if serialisation fails, and the error is only
		// logged.
		String jsonContent = EMPTY_JSON_CONTENT;
		try {
			jsonContent = healthCheckMapper.writeValueAsString(healthCheckResult.getContent());
		}
		catch (JsonProcessingException ex) {
			LOGGER.error(null, ex);
		}
		return jsonContent;
	}
}
