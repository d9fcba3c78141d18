/*
 * Camel endpoint that holds one WmqConfiguration. It creates a new producer on each call, and a
 * consumer with its own fixed-size pool sized by concurrentConsumer and named after the endpoint
 * URI.
 */
package com.zalmeto.eda.enterprise.mq.component;

import java.util.concurrent.ExecutorService;

import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.impl.DefaultEndpoint;

class WmqEndpoint extends DefaultEndpoint {

	private final WmqConfiguration configuration;

	WmqEndpoint(String uri, WmqComponent component,
			WmqConfiguration configuration) {
		super(uri, component);
		this.configuration = configuration;
	}

	public Producer createProducer() throws Exception {
		return new WmqProducer(this);
	}

	public Consumer createConsumer(Processor processor) throws Exception {
		ExecutorService executorService = this
				.getCamelContext()
				.getExecutorServiceManager()
				.newFixedThreadPool(this, getEndpointUri(),
						configuration().concurrentConsumer());
		return new WmqConsumer(executorService, this, processor);
	}

	/**
	 * Returning true lets Camel reuse this single endpoint instance for its URI.
	 */
	public boolean isSingleton() {
		return true;
	}

	WmqConfiguration configuration() {
		return configuration;
	}

	/**
	 * Prefixes "wmq" to whatever getEndpointUri returns.
	 */
	protected String createEndpointUri() {
		return "wmq" + getEndpointUri();
	}

}
