package com.zalmeto.eda.enterprise.mq.component;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.mq.component.util.WmqResources;
import com.zalmeto.eda.enterprise.mq.util.WebSphereMQExceptionTranslator;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.util.Hashtable;

import org.apache.commons.lang.StringUtils;

/**
 * Class WmqMessageReceiver
 */
@SuppressWarnings({ "unused" })
public class WmqMessageReceiver
{

	/** Constant field MQRC_NO_MSG_AVAILABLE */
	public static final int MQRC_NO_MSG_AVAILABLE = 2033;

	// Runs once per class load. Code 2033 is the normal "no message within the wait interval"
	// result and is excluded from MQ logging.
	static
	{
		MQException.logExclude(MQRC_NO_MSG_AVAILABLE);
		// MQException.log is static, so clearing it silences MQ exception logging for every MQ
		// client in the JVM, not just this receiver.
		MQException.log = null;
	}

	/** Field handler */
	private final WmqMessageHandler handler;
	/** Field configuration */
	private final WmqConfiguration configuration;
	/** Field gmo */
	private final MQGetMessageOptions gmo;
	/** Field mqHeaders */
	private WmqMessageHeaders mqHeaders = null;

	/**
	 * Constructor WmqMessageReceiver
	 *
	 * @param handler
	 * @param configuration
	 */
	public WmqMessageReceiver(WmqMessageHandler handler, WmqConfiguration configuration)
	{
		// Get options are built once from the configuration and reused for every consumeMessage
		// call on this instance.
		this(handler, configuration, gmo(configuration));
	}

	/**
	 * Constructor WmqMessageReceiver
	 *
	 * @param handler
	 * @param configuration
	 * @param gmo
	 */
	public WmqMessageReceiver(WmqMessageHandler handler, WmqConfiguration configuration, MQGetMessageOptions gmo)
	{
		this.handler = handler;
		this.configuration = configuration;
		this.gmo = gmo;
	}

	/**
	 * Constructor WmqMessageReceiver
	 *
	 * @param handler
	 * @param configuration
	 * @param mqHeaders
	 */
	public WmqMessageReceiver(WmqMessageHandler handler, WmqConfiguration configuration, WmqMessageHeaders mqHeaders)
	{
		// The get options come from the configuration alone. The headers only change the target
		// queue and the message ids to match.
		this(handler, configuration);
		this.mqHeaders = mqHeaders;
	}

	/**
	 * Method consumeMessage
	 *
	 * @throws InterfaceBrokerException
	 */
	public void consumeMessage() throws InterfaceBrokerException
	{
		MQQueueManager mqQueueManager = null;
		MQQueue queue = null;
		try
		{
			// Each call opens its own queue manager connection and queue, reads at most one
			// message, and releases both.
			mqQueueManager = createQueueManager();
			queue = accessQueue(mqQueueManager);
			processMessage(readMessageFrom(queue));
		}
		catch (MQException mqe)
		{
			// A timed-out get (2033) also arrives here and is translated like any other MQ
			// failure.
			throw WebSphereMQExceptionTranslator.translateMQException(mqe, configuration, mqHeaders);
		}
		finally
		{
			// Runs on success and on failure; queue or manager may still be null if opening them
			// failed.
			WmqResources.close(queue, mqQueueManager);
		}
	}

	/**
	 * Method readMessageFrom
	 *
	 * @param queue
	 *
	 * @return MQMessage
	 *
	 * @throws MQException
	 */
	private MQMessage readMessageFrom(MQQueue queue) throws MQException
	{
		MQMessage mqm = createMessage();
		queue.get(mqm, gmo);

		return mqm;
	}

	/**
	 * Method processMessage
	 *
	 * @param mqm
	 *
	 * @throws InterfaceBrokerSystemException
	 */
	private void processMessage(MQMessage mqm) throws InterfaceBrokerSystemException
	{
		handler.handleMessage(mqm);
	}

	/**
	 * Method accessQueue
	 *
	 * @param mqQueueManager
	 *
	 * @return MQQueue
	 *
	 * @throws MQException
	 */
	private MQQueue accessQueue(MQQueueManager mqQueueManager) throws MQException
	{
		// input as queue default | inquire
		int openOptions = 33;

		if (mqHeaders == null)
		{
			return mqQueueManager.accessQueue(configuration.queueName(), openOptions);
		}
		else
		{
			boolean empty = StringUtils.isEmpty(mqHeaders.queue());
			// A null or empty header queue falls back to the configured queue name.
			String queueName = (empty) ? configuration.queueName() : mqHeaders.queue();

			return mqQueueManager.accessQueue(queueName, openOptions);
		}

	}

	/**
	 * Method createQueueManager
	 *
	 * @return MQQueueManager
	 *
	 * @throws MQException
	 */
	private MQQueueManager createQueueManager() throws MQException
	{
		return new MQQueueManager(queueManagerName(), connectionProperties());
	}

	/**
	 * Method createMessage
	 *
	 * @return MQMessage
	 */
	private MQMessage createMessage()
	{
		MQMessage message = new MQMessage();
		if (mqHeaders == null) return message;

		// With the default match options of MQGetMessageOptions, these ids become selection
		// criteria for get. Ids left unset match any message.
		if (mqHeaders.correlationId() != null) message.correlationId = mqHeaders.correlationId();
		if (mqHeaders.messageId() != null) message.messageId = mqHeaders.messageId();

		return message;
	}

	/**
	 * Method queueManagerName
	 *
	 * @return String
	 */
	private String queueManagerName()
	{
		return configuration.queueManagerName();
	}

	/**
	 * Method connectionProperties
	 *
	 * @return Hashtable<String, Object>
	 */
	private Hashtable<String, Object> connectionProperties()
	{
		return configuration.connectionProperties();
	}

	/**
	 * Method gmo
	 *
	 * @param configuration
	 *
	 * @return MQGetMessageOptions
	 */
	private static MQGetMessageOptions gmo(WmqConfiguration configuration)
	{
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		int waitInterval = waitInterval(configuration);

		// wait for a message
		gmo.options = 1;
		gmo.waitInterval = waitInterval;

		return gmo;
	}

	/**
	 * Method waitInterval
	 *
	 * @param configuration
	 *
	 * @return int
	 */
	private static int waitInterval(WmqConfiguration configuration)
	{
		// Zero or negative timeouts mean wait forever. For example, requestTimeout 5000 waits
		// 5000, while 0 gives -1.
		if (configuration.requestTimeout() > 0) return configuration.requestTimeout();

		// unlimited wait
		return -1;
	}
}
