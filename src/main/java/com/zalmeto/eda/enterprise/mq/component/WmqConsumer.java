/*
 * Runs a configured number of blocking receive loops on a thread pool, all sharing one
 * WmqMessageReceiver that passes messages to WmqConsumerMessageHandler for Camel processing.
 * doStart registers an MQ connection pool token before starting the loops. doStop shuts the pool
 * down before removing that token.
 */
package com.zalmeto.eda.enterprise.mq.component;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQPoolToken;
import com.ibm.mq.constants.MQConstants;

import java.util.concurrent.ExecutorService;

import org.apache.camel.Processor;
import org.apache.camel.impl.DefaultConsumer;

class WmqConsumer extends DefaultConsumer {

	private final WmqMessageReceiver receiver;
	private final WmqEndpoint endpoint;
	private MQPoolToken token;
	private ExecutorService executor;

	WmqConsumer(ExecutorService executor, WmqEndpoint endpoint,
			Processor processor) {
		super(endpoint, processor);
		this.executor = executor;
		this.endpoint = endpoint;
		WmqConfiguration mqConfiguration = endpoint.configuration();
		this.receiver = new WmqMessageReceiver(new WmqConsumerMessageHandler(
				endpoint, processor, mqConfiguration), mqConfiguration,
				createGetMessageOptions());
	}

	/**
	 * MQGMO_WAIT with MQWI_UNLIMITED makes each get wait with no time limit until a message
	 * arrives.
	 */
	private static MQGetMessageOptions createGetMessageOptions() {
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		gmo.options = MQConstants.MQGMO_WAIT;
		gmo.waitInterval = MQConstants.MQWI_UNLIMITED;
		return gmo;
	}
	
	@Override
	protected void doStart() throws Exception {
		super.doStart();
		addConnectionPoolToken();
		createReceivers();
	}

	private void createReceivers() {
		int concurrentConsumer = configuration().concurrentConsumer();
		// The executor is null after a stop, so a restarted consumer builds a new pool of the
		// configured size here.
		if (executor == null) {
			executor = getEndpoint().getCamelContext().getExecutorServiceManager()
					.newFixedThreadPool(this, getEndpoint().getEndpointUri(), concurrentConsumer);
		}
		for (int i = 0; i < concurrentConsumer; i++) {
			executor.execute(new Runnable() {

				@Override
				public void run() {
					// Thread.interrupted clears the interrupt flag as it tests it. A Throwable
					// from one receive goes to the exception handler, and the loop carries on.
					while (!Thread.interrupted()) {
						try {
							receiver.consumeMessage();
						} catch (Throwable e) {
							getExceptionHandler().handleException(e);
						}
					}
				}
			});
		}
	}

	private WmqConfiguration configuration() {
		return getEndpoint().configuration();
	}

	private void addConnectionPoolToken() {
		this.token = MQEnvironment.addConnectionPoolToken();
	}

	@Override
	protected void doStop() throws Exception {
		shutdownExecutor();
		removeConnectionPoolToken();
		super.doStop();
	}

	private void shutdownExecutor() {
		if (this.executor != null) {
			getEndpoint().getCamelContext().getExecutorServiceManager()
					.shutdownNow(this.executor);
			// Cleared so that a later doStart creates a fresh pool instead of reusing one that was
			// shut down.
			executor = null;
		}
	}

	private void removeConnectionPoolToken() {
		if (this.token != null) {
			MQEnvironment.removeConnectionPoolToken(token);
		}
	}

	@Override
	public WmqEndpoint getEndpoint() {
		return endpoint;
	}

}
