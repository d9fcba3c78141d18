/*
 * Camel-free JBPM activity that takes one message from a WebSphere MQ queue and writes its body
 * and headers into the workflow Message. The JBPM entry point reads the Message from an execution
 * variable, delegates to execute(Message), then takes the "success" or "error" transition and
 * stores the Message back. execute(Message) reads optional headers under headerKey, lazily builds
 * the WmqConfiguration from the context, and hands both to a WmqMessageReceiver. The receiver
 * calls back into the inner WmqMessageHandlerImpl, which puts the body under the data key and the
 * rebuilt headers map under headerKey.
 */
package com.zalmeto.eda.enterprise.mq.component;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.mq.MessageActivity;
import com.zalmeto.eda.enterprise.mq.component.util.WmqConfigurationConverter;
import com.zalmeto.eda.enterprise.mq.util.WebSphereMQExceptionTranslator;
import com.zalmeto.eda.enterprise.utils.attributes.ParameterizableExecutor;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPoolToken;
import com.ibm.mq.headers.MQHeader;

import java.util.List;
import java.util.Map;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetMessageActivity extends MessageActivity implements ActivityBehaviour, ParameterizableExecutor<Message, InterfaceBrokerException> {
	private static final long serialVersionUID = 1623095975918205411L;
	/**
	 * Set from the "continueOnRequestTimeout" context attribute in setParams; when true, an empty
	 * queue is recorded in the message instead of failing the step.
	 */
	private boolean continueOnRequestTimeout = false;
	/**
	 * Null until setHeaderKey is called; the same key is used both to read incoming headers and to
	 * store the headers of the received message.
	 */
	private String headerKey = null;

	static {
		// Runs once per class load, so all instances share one connection pool token, which the
		// shutdown hook removes when the JVM exits.
		MQPoolToken token = MQEnvironment.addConnectionPoolToken();
		
		Runtime.getRuntime().addShutdownHook(
			new Thread(new Runnable() {
				public void run() {
					MQEnvironment.removeConnectionPoolToken(token);
				}
			}));
	}
	
	private static final Logger LOGGER = LoggerFactory.getLogger(GetMessageActivity.class);

	/**
	 * Transient, so after deserialization it is null and is rebuilt from the context on the next
	 * getConfiguration call.
	 */
	private transient WmqConfiguration configuration;
	
	/**
	 * Converts the context only on the first call and returns the cached configuration afterwards.
	 */
	private WmqConfiguration getConfiguration() throws InterfaceBrokerSystemException {
		if (configuration == null)
			createConfiguration();

		return configuration;
	}
	
	private synchronized void createConfiguration() throws InterfaceBrokerSystemException {
		configuration = WmqConfigurationConverter.convert(getContext());
	}

	/**
	 * The header key which is used to pick the MQ headers from message object.
	 */
	public void setHeaderKey(final String headerKey) {
		this.headerKey = headerKey;
	}

	/**
	 * Returns the MQ headers held in the message, or null if there are none.
	 */
	private WmqMessageHeaders findMqHeadersIn(final Message message) throws InterfaceBrokerException {
		LOGGER.debug(LoggerUtilities.getSLF4JMessage("Key [{}] is used to retrieve MQ header from message", headerKey));
		
		Object possibleMqMessageHeaders = message.get(headerKey);
		
		if (possibleMqMessageHeaders == null)
			return null;

		// A non-Map value fails with a business error naming its class; a missing value or an
		// empty map both yield null, so the queue name then comes from the configuration.
		if (!(possibleMqMessageHeaders instanceof Map))
			throw new InterfaceBrokerBusinessException("17012", possibleMqMessageHeaders.getClass().getSimpleName());

		LOGGER.debug(LoggerUtilities.getSLF4JMessage("MQ headers [{}]", possibleMqMessageHeaders));
		
		Map<String, Object> headersMap = (Map<String, Object>)possibleMqMessageHeaders;
		if (headersMap.isEmpty())
			return null;

		return new WmqMessageHeaders(headersMap);
		
	}

	@Override
	public void setParams(final String args)
			throws InterfaceBrokerException {
		super.setParams(args);
		// Boolean.parseBoolean gives false for a missing attribute or any value other than "true"
		// in any letter case.
		continueOnRequestTimeout = Boolean.parseBoolean(getContext().getAttributeValue("continueOnRequestTimeout"));
	}
	
	/**
	 * Executes the step in JBPM context.
	 */
	public void execute(final ActivityExecution execution)
			throws InterfaceBrokerException {
		// The same Message object is passed down and written back in the finally block, so
		// anything execute(Message) puts into it is kept.
		Message message = (Message)execution.getVariable(getMessageKey());
		
		LOGGER.debug("Entering Websphere Workflow MQGet");

		try {
			execute(message);

			LOGGER.info("[Transaction Status=SUCCESS] Exiting Websphere Workflow MQGet");

			execution.take("success");
		}
		catch (InterfaceBrokerBusinessException ex) {
			// All three exception types are handled alike, with handleError and the "error"
			// transition; only the logged status differs.
			handleError(ex, message);

			LOGGER.info("[Transaction Status=BUSINESS ERROR] Exiting Websphere Workflow MQGet");

			execution.take("error");

			return;
		}
		catch (InterfaceBrokerCommunicationException ex) {
			handleError(ex, message);

			LOGGER.info("[Transaction Status=COMMUNICATION ERROR] Exiting Websphere Workflow MQGet");

			execution.take("error");

			return;
		}
		catch (InterfaceBrokerSystemException ex) {
			handleError(ex, message);

			LOGGER.info("[Transaction Status=SYSTEM ERROR] Exiting Websphere Workflow MQGet");

			execution.take("error");

			return;
		}
		finally {
			// Runs on success and on every error path, and also when some other exception escapes,
			// so the variable always holds the updated message.
			execution.setVariable(getMessageKey(), message);				
		}
	}

	/**
	 * Consumes the message from source queue and writes its body and headers into the message.
	 */
	@Override
	public void execute(final Message message) throws InterfaceBrokerException {
		try {
			// Headers are checked before any queue access, so a wrongly typed header value fails
			// without consuming a message.
			final WmqMessageHeaders mqHeaders = findMqHeadersIn(message);

			final WmqConfiguration wmqConfig = getConfiguration();

			WmqMessageReceiver receiver = new WmqMessageReceiver(new WmqMessageHandlerImpl(message, wmqConfig, mqHeaders), wmqConfig, mqHeaders);
		
			receiver.consumeMessage();
			// A missing data value means the handler never stored a body, for example because
			// BaseWmqMessageHandler skips a message of zero length, and this is turned into a
			// business error.
			Object o = message.get(getDataKey());
			
			if (null == o) {
				throw new InterfaceBrokerBusinessException("17001", getDataKey());
			}
		}
		catch (InterfaceBrokerBusinessException ex) {
			// Only a no-message-available error can be swallowed, and only when the flag is set;
			// the error code and params are then stored and the method returns normally, so JBPM
			// takes "success".
			if (!WebSphereMQExceptionTranslator.isNoMessageAvailableException(ex))		
				throw ex;
			
			if (!continueOnRequestTimeout)
				throw ex;

			LOGGER.debug(LoggerUtilities.getSLF4JMessage("Ignoring [{}] (no message available) as continueOnRequestTimeout=true", ex.getErrorCodeAsString()));
			message.put(getErrorCodeKey(), ex.getErrorCodeAsString());
			message.put(getErrorParamKey(), ex.getErrorParams());
		}
		catch (InterfaceBrokerCommunicationException ex) {
			// Communication and system errors are rethrown unchanged so that the final catch wraps
			// only other exceptions as system errors.
			throw ex;
		}
		catch (InterfaceBrokerSystemException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new InterfaceBrokerSystemException("00028", ex);
		}
	}

	/**
	 * Inner (non-static) class, so it reads the outer getDataKey() and headerKey when the receiver
	 * calls handle.
	 */
	class WmqMessageHandlerImpl extends BaseWmqMessageHandler {
		private final Message message;
		private final WmqConfiguration mqConfig;
		private final WmqMessageHeaders mqHeaders;
		
		public WmqMessageHandlerImpl(final Message message, final WmqConfiguration mqConfig, final WmqMessageHeaders mqHeaders) {
			this.message = message;
			this.mqConfig = mqConfig;
			this.mqHeaders = mqHeaders;
		}

		protected void handle(final String body, final List<MQHeader> additionalHeaderList, final MQMessage mqMessage) {
			WmqMessageHeaders wmqMessageHeaders = constructMqHeadersUsing(mqMessage, additionalHeaderList, mqHeaders, mqConfig);
			
			message.put(getDataKey(), body);
			message.put(headerKey, wmqMessageHeaders.toMap());	
		}
	
		/**
		 *	Uses the queue name from the supplied headers when present,
		 *  otherwise the configured queue name.
		 */
		private WmqMessageHeaders constructMqHeadersUsing( final MQMessage mqMessage, 
				final List<MQHeader> additionalHeaderList, 
				final WmqMessageHeaders mqHeaders,
				final WmqConfiguration mqConfig){
			
			String queue = mqConfig.queueName();
			String queueManager = mqConfig.queueManagerName();
		
			if(mqHeaders != null) {
				// Example: a header queue of null or "" uses the configured queue name, while
				// "Q.IN" uses "Q.IN"; the queue manager always comes from the configuration.
				boolean getFromMqConfig = (mqHeaders.queue() == null || mqHeaders.queue().isEmpty());
				queue = !getFromMqConfig ? mqHeaders.queue() : mqConfig.queueName();
			}		
			
			return new WmqMessageHeaders(mqMessage, queue, queueManager, additionalHeaderList);		
		}
	}
}
