package com.zalmeto.eda.framework.metrics.api;

import com.codahale.metrics.health.HealthCheck;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * An EDA-standard healthcheck. Uses ints as return values instead of String.
 */
public abstract class EdaHealthCheck extends HealthCheck {

	/**
	 * The bundle is loaded at class initialisation, so a missing bundle or ERROR_MESSAGE key makes
	 * this class unusable.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
			EdaHealthCheck.class.getPackage().getName() + ".Bundle");
	private static final String ERROR_MESSAGE_TEMPLATE = RESOURCE_BUNDLE.getString("ERROR_MESSAGE");

	/**
	 * Only this code is healthy, and checkHealth reporting any other value gives an unhealthy
	 * result.
	 */
	protected static final int HEALTHY = 0;

	/**
	 * Instantiates a new EDA health check.
	 */
	public EdaHealthCheck() {
		// Nothing here.
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Result execute() {
		return super.execute();
	}

	@Override
	protected final Result check() throws Exception {
		
		int errorCode;
		try {
			errorCode = checkHealth();
		}
		catch (Exception ex) {
			// A thrown exception becomes the unhealthy result, and getDescription is not called.
			return HealthCheck.Result.unhealthy(ex);
		}

		if (errorCode != HEALTHY) {
			// {0} receives the description and {1} the code, which MessageFormat groups in many
			// locales, e.g. 1234 as 1,234.
			String errorMessage = MessageFormat.format(ERROR_MESSAGE_TEMPLATE, getDescription(errorCode), Integer
					.valueOf(errorCode));
			return HealthCheck.Result.unhealthy(errorMessage);
		}

		return HealthCheck.Result.healthy(getDescription(errorCode));
	}

	/**
	 * Check health. Always override this method instead of {@link #check()}.
	 * 
	 * @return an integer representation of the health state
	 * @throws Exception any exception thrown by this method will be converted into an unhealthy result
	 */
	protected abstract int checkHealth() throws Exception;

	/**
	 * Gets a human-readable status description of the health state.
	 * 
	 * @param state the health state
	 * @return the description
	 */
	protected abstract String getDescription(int state);
}
