/*
 * JBPM activity that posts a workflow Message's body to WebSphere MQ through a MessageSender. The
 * JBPM entry point reads the Message from an execution variable, calls execute(Message), takes
 * "success" or "error", and stores the Message back. execute(Message) checks that the body is a
 * non-empty String or an MQMessage. It then lazily obtains a single sender from the factory and
 * passes it a provider that supplies the body, reads the headers under headerKey, and writes the
 * outgoing headers back under the same key.
 */
package com.zalmeto.eda.enterprise.mq.component;

import com.zalmeto.eda.enterprise.core.ServiceContextHelper;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.mq.MessageActivity;
import com.zalmeto.eda.enterprise.mq.MessageSender;
import com.zalmeto.eda.enterprise.mq.MessageSenderFactory;
import com.zalmeto.eda.enterprise.mq.component.util.Defaults;
import com.zalmeto.eda.enterprise.utils.attributes.ParameterizableExecutor;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPoolToken;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts the body of a MQMessage and the values from the MQ Headers map
 */
public class PostMessageActivity extends MessageActivity implements ActivityBehaviour, ParameterizableExecutor<Message, InterfaceBrokerException> {
	private static final long serialVersionUID = 5280907645488163798L;
	private final static Logger LOGGER = LoggerFactory.getLogger(PostMessageActivity.class);

	static {
		// Registered once per class load and shared by all instances; the shutdown hook removes
		// the token when the JVM exits.
		MQPoolToken token = MQEnvironment.addConnectionPoolToken();
		
		Runtime.getRuntime().addShutdownHook(
			new Thread(new Runnable() {
				public void run() {
					MQEnvironment.removeConnectionPoolToken(token);
				}
		}));
	}
	
	/**
	 * Volatile and checked twice in getMessageSender, so that only one sender is created and every
	 * thread sees it once it is assigned.
	 */
	private transient volatile MessageSender sender;
	/**
	 * Must be set before the first execute, because getMessageSender calls it when no sender
	 * exists yet.
	 */
	private transient MessageSenderFactory messageSenderFactory;
	private String headerKey = "wmqMessageHeaders";
	
	/**
	 * Execute the step in JBPM context.
	 */
	public void execute(final ActivityExecution execution)
			throws Exception {
			Message message = (Message)execution.getVariable(getMessageKey());
		String transactionId = ServiceContextHelper.getId(message);
		
		LOGGER.debug(LoggerUtilities.getMessage("Entering Websphere MQPost {0}", transactionId));
			
		try {
			execute(message);

			// The transition is taken before the success log line, so a failure in take is not
			// caught by the handlers below but still reaches the finally block.
			execution.take("success");			

			LOGGER.info("[Transaction Status=SUCCESS] Exiting Websphere MQPost");
		}
		catch (InterfaceBrokerBusinessException ex) {
			handleError(ex, message);

			LOGGER.info("[Transaction Status=BUSINESS ERROR] Exiting Websphere MQPost");

			execution.take("error");

			return;
		}
		catch (InterfaceBrokerCommunicationException ex) {
			handleError(ex, message);

			LOGGER.info("[Transaction Status=COMMUNICATION ERROR] Exiting Websphere MQPost");

			execution.take("error");

			return;
		}
		catch (InterfaceBrokerSystemException ex) {
			handleError(ex, message);

			LOGGER.info("[Transaction Status=SYSTEM ERROR] Exiting Websphere MQPost");

			execution.take("error");

			return;
		}
		finally {
			// Always stores the message back, including after handleError has updated it.
			execution.setVariable(getMessageKey(), message);
		}
	}
	
	/**
	 * Publishes the message to the target queue.
	 */
	@Override
	public void execute(final Message message) throws InterfaceBrokerException {
		final Object body = message.get(getDataKey());
		
		// Accepted bodies are a non-empty String or an MQMessage; null or "" fail with the data
		// key as param, and any other type fails with its simple class name.
		if (body == null)
			throw new InterfaceBrokerBusinessException("17001", getDataKey());
		
		if (body instanceof String) {
			if (StringUtils.isEmpty((String)body))
				throw new InterfaceBrokerBusinessException("17001", getDataKey());
		}
		else 
			if (!(body instanceof MQMessage))
				throw new InterfaceBrokerBusinessException("17015", body.getClass().getSimpleName());

		// Assigns the sender field instead of returning it; the sender is built from the context
		// and the first message seen and is reused for all later messages.
		getMessageSender(message);
		
		// Headers are read from the message only when the sender calls getHeaders, and setHeaders
		// stores the outgoing headers back as a map so that later steps can see them.
		sender.sendMessage(new OutgoingMessageProvider() {
			@Override
			public Object getBody() { return body; }
			@Override
			@SuppressWarnings({ "unchecked" })
			public WmqMessageHeaders getHeaders() throws InterfaceBrokerException {	
				Object headersMap = message.get(headerKey);
				// Only a Map or a missing value passes; any other type is a business error naming
				// its class.
				if ((headersMap != null) && !(headersMap instanceof Map))
					throw new InterfaceBrokerBusinessException("17012", headersMap.getClass().getSimpleName());

				return new WmqMessageHeaders((Map<String, Object>)headersMap);
			}
			@Override
			public void setHeaders(final WmqMessageHeaders headers) {
				message.put(headerKey, headers.toMap());
			}
		});
	}
	
	/**
	 * Synchronized on this, the same lock getMessageSender uses when it creates the sender.
	 */
	public synchronized void setMessageSenderFactory(final MessageSenderFactory factory) {
		messageSenderFactory = factory;
	}

	private void getMessageSender(final Message message) throws InterfaceBrokerException {
		if (sender == null) {
			synchronized(this) {
				if (sender == null)
					sender = messageSenderFactory.getMessageSender(getContext(), message);
			}
		}
	}

	/**
	 * The header key which is used to store the MQ headers into the current exchange.
	 */
	public void setHeaderKey(final String headerKey) {
		// Defaults.to is given "wmqMessageHeaders" as the default key.
		this.headerKey = Defaults.to(headerKey, "wmqMessageHeaders");
	}
}
