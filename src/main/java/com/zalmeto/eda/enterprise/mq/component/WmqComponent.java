/*
 * Camel component that builds a WmqEndpoint for each endpoint URI. The endpoint's WmqConfiguration
 * is built from the remaining part of the URI together with its query parameters.
 */
package com.zalmeto.eda.enterprise.mq.component;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

import java.util.Map;

import org.apache.camel.Endpoint;
import org.apache.camel.impl.DefaultComponent;

public final class WmqComponent extends DefaultComponent {
	protected Endpoint createEndpoint(
		final String uri,
		final String remaining,
		final Map<String, Object> parameters) throws Exception {
		return new WmqEndpoint(
			uri,
			this,
			configuration(remaining, parameters)
		);
	}
	
	/**
	 * Constructing the configuration can throw InterfaceBrokerSystemException, which endpoint
	 * creation passes on to Camel.
	 */
	private WmqConfiguration configuration(
		final String remaining,
		final Map<String, Object> parameters) throws InterfaceBrokerSystemException {
		return new WmqConfiguration(remaining, parameters);
	}
}
