/*
 * Puts an outgoing payload onto a WebSphere MQ queue and reports what was sent. Both public entry
 * points hand the provider's body to the private sendMessage. That method opens a fresh queue
 * manager connection for every call. It picks the destination queue and queue manager from the
 * provider's headers, falling back to the configuration. It either puts a ready MQMessage as is or
 * builds one from a String, then replaces the provider's headers with ones read from the sent
 * message. The queue and connection are closed in finally; the only state shared between calls is
 * the immutable configuration, static put options and logger.
 */
package com.zalmeto.eda.enterprise.mq.component;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.utils.ExceptionHandler;
import com.zalmeto.eda.enterprise.mq.MessageSender;
import com.zalmeto.eda.enterprise.mq.component.util.WmqResources;
import com.zalmeto.eda.enterprise.mq.util.WebSphereMQExceptionTranslator;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class WmqMessageSender
 */
public class WmqMessageSender implements MessageSender<OutgoingMessageProvider>
{

	/** Field configuration */
	private final WmqConfiguration configuration;
	/** Field MQ_PUT_MESSAGE_OPTIONS */
	private static final MQPutMessageOptions MQ_PUT_MESSAGE_OPTIONS;
	/** Field OPEN_OPTIONS (output) */
	private static final int OPEN_OPTIONS = 16;
	/** Field LOGGER */
	private static final Logger LOGGER;

	/**
	 * Method process
	 *
	 * @param exchange
	 *
	 * @throws InterfaceBrokerException
	 */
	public void process(OutgoingMessageProvider exchange) throws InterfaceBrokerException
	{
		// Goes through the public sendMessage so that the body is read from the provider in one
		// place.
		sendMessage(exchange);
	}

	/**
	 * Constructor WmqMessageSender
	 *
	 * @param configuration
	 */
	public WmqMessageSender(WmqConfiguration configuration)
	{
		this.configuration = configuration;
	}

	/**
	 * Method sendMessage
	 *
	 * @param exchange
	 * @param payload
	 *
	 * @throws InterfaceBrokerException
	 */
	private void sendMessage(OutgoingMessageProvider exchange, Object payload) throws InterfaceBrokerException
	{
		MQQueueManager mqQueueManager = null;
		MQQueue queue = null;
		// Starts as "" so the IOException handler always has a queue name to report.
		String queueName = "";
		// Read once before the try so that the MQException translator gets the same headers, which
		// may be null.
		WmqMessageHeaders headers = exchange.getHeaders();
		try
		{
			mqQueueManager = createMqQueueManager();
			queueName = this.getDestinationQueue(headers);
			String qmn = this.getDestinationQueueManager(headers);
			// The queue is opened before the payload type is checked, so a rejected payload still
			// opens and then closes a connection.
			queue = accessQueue(mqQueueManager, queueName, qmn);
			LOGGER.debug(LoggerUtilities.getSLF4JMessage("Sending [{}] data over to MQ Server",
					new Object[] { payload.getClass().getSimpleName() }));

			MQMessage mqMessage;
			// A ready MQMessage is put unchanged; none of the header or configuration properties
			// from createMessage are applied to it.
			if (payload instanceof MQMessage)
			{
				mqMessage = (MQMessage) payload;

			}
			else if (payload instanceof String)
			{
				mqMessage = createMessage(headers);
				String data = (String) payload;
				mqMessage.writeString(data);
			}
			else
			{
				// Any payload other than MQMessage or String is refused with code "17015" and its
				// simple class name; the finally block still closes the open queue.
				throw new InterfaceBrokerBusinessException("17015", new String[] { payload.getClass().getSimpleName() });
			}

			// Uses the shared default put options built in the static block.
			queue.put(mqMessage, MQ_PUT_MESSAGE_OPTIONS);
			// The new headers are built from the message after put, so the caller sees whatever
			// put has set on it together with the queue and queue manager actually used.
			exchange.setHeaders(new WmqMessageHeaders(mqMessage, queueName, qmn));

		}
		catch (MQException mqe)
		{
			throw WebSphereMQExceptionTranslator.translateMQException(mqe, configuration, headers);
		}
		catch (IOException ioe)
		{
			// Only writeString throws IOException here; it is wrapped with code "17014", the
			// resolved queue name and the cause's message.
			throw ExceptionHandler.handleSystemException("17014", ioe,
					new String[] { queueName, ioe.getMessage() });
		}
		finally
		{
			// Runs on success and failure alike, with queue and connection possibly still null if
			// opening failed.
			WmqResources.close(queue, mqQueueManager);
		}
	}

	/**
	 * Method createMqQueueManager
	 *
	 * @return MQQueueManager
	 *
	 * @throws MQException
	 */
	private MQQueueManager createMqQueueManager() throws MQException
	{
		// Every send opens its own connection to the configured queue manager; it is not reused
		// across calls.
		return new MQQueueManager(configuration.queueManagerName(), connectionProperties());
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
	private MQQueue accessQueue(MQQueueManager mqQueueManager, String qn, String qmn) throws MQException
	{
		// An empty or configured queue manager name opens the queue locally; otherwise the
		// five-argument form targets the named remote queue manager with no dynamic queue name or
		// alternate user. For example, with "QM1" configured and header "QM2", the remote form is
		// used.
		if (qmn.isEmpty() || configuration.queueManagerName().equals(qmn))
			return mqQueueManager.accessQueue(qn, OPEN_OPTIONS);
		else
			return mqQueueManager.accessQueue(qn, OPEN_OPTIONS, qmn, "", "");
	}

	/**
	 * Method getDestinationQueueManager
	 *
	 * @param headers
	 *
	 * @return String
	 */
	private String getDestinationQueueManager(WmqMessageHeaders headers)
	{
		// A non-empty header queue manager wins; with no headers the configured name is returned.
		if (headers != null)
			return this.getFirstParamValueIfNotEmpty(headers.queueManager(), configuration.queueManagerName());
		return configuration.queueManagerName();
	}

	/**
	 * Method getDestinationQueue
	 *
	 * @param headers
	 *
	 * @return String
	 */
	private String getDestinationQueue(WmqMessageHeaders headers)
	{
		// Same rule as the queue manager: a non-empty header queue name overrides the configured
		// one.
		if (headers != null) return this.getFirstParamValueIfNotEmpty(headers.queue(), configuration.queueName());
		return configuration.queueName();
	}

	/**
	 * Method getFirstParamValueIfNotEmpty
	 *
	 * @param param1
	 * @param param2
	 *
	 * @return String
	 */
	private String getFirstParamValueIfNotEmpty(String param1, String param2)
	{
		// Only the empty string counts as missing here; param2 is returned in that case.
		return (param1.isEmpty()) ? param2 : param1;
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
	 * Method createMessage
	 *
	 * @param headers
	 *
	 * @return MQMessage
	 */
	private MQMessage createMessage(WmqMessageHeaders headers)
	{
		MQMessage mqMessage = new MQMessage();

		// Each setter reads the same headers independently; the report field comes from
		// configuration, while the two id builders decide from headers.report().
		setReplyTo(mqMessage, headers);
		setReport(mqMessage);
		setEncoding(mqMessage, headers);
		setCharacterSet(mqMessage, headers);
		setFormat(mqMessage, headers);
		setPriority(mqMessage, headers);
		setPersistence(mqMessage, headers);
		setExpiry(mqMessage, headers);
		buildMessageIdBasedOnReportOptions(mqMessage, headers);
		buildCorrelationIdBasedOnReportOptions(mqMessage, headers);

		return mqMessage;
	}

	/**
	 * Method setReport
	 *
	 * @param mqMessage
	 */
	private void setReport(MQMessage mqMessage)
	{
		// Report options come only from configuration; any report value in the headers is used
		// just for choosing ids.
		mqMessage.report = configuration.reportOptions();
	}

	/**
	 * Method setPersistence
	 *
	 * @param mqMessage
	 * @param headers
	 */
	private void setPersistence(MQMessage mqMessage, WmqMessageHeaders headers)
	{
		Integer persistence = null;
		if (headers != null) persistence = headers.persistence();

		// Without a header value the MQMessage default persistence is kept; configuration is not
		// consulted.
		if (persistence != null) mqMessage.persistence = persistence;
	}

	/**
	 * Method setFormat
	 *
	 * @param mqMessage
	 * @param headers
	 */
	private void setFormat(MQMessage mqMessage, WmqMessageHeaders headers)
	{
		String format = null;
		if (headers != null) format = headers.format();

		// Format, like persistence and priority, is only overwritten when the header supplies one.
		if (format != null) mqMessage.format = format;
	}

	/**
	 * Method setCharacterSet
	 *
	 * @param mqMessage
	 * @param headers
	 */
	private void setCharacterSet(MQMessage mqMessage, WmqMessageHeaders headers)
	{
		Integer characterSet = null;
		if (headers != null) characterSet = headers.characterSet();

		// Unlike format, character set always gets a value, falling back to configuration when the
		// header has none.
		if (characterSet == null) characterSet = configuration.characterSet();

		mqMessage.characterSet = characterSet;
	}

	/**
	 * Method setPriority
	 *
	 * @param mqMessage
	 * @param headers
	 */
	private void setPriority(MQMessage mqMessage, WmqMessageHeaders headers)
	{
		Integer priority = null;
		if (headers != null) priority = headers.priority();

		if (priority != null) mqMessage.priority = priority;
	}

	/**
	 * Method setEncoding
	 *
	 * @param mqMessage
	 * @param headers
	 */
	private void setEncoding(MQMessage mqMessage, WmqMessageHeaders headers)
	{
		Integer encoding = null;
		if (headers != null) encoding = headers.encoding();

		// Same fallback as character set: the header value if present, else the configured
		// encoding.
		if (encoding == null) encoding = configuration.encoding();

		mqMessage.encoding = encoding;
	}

	/**
	 * Method setReplyTo
	 *
	 * @param mqMessage
	 * @param headers
	 */
	private void setReplyTo(MQMessage mqMessage, WmqMessageHeaders headers)
	{
		String replyToQueueManagerName = null;
		String replyToQueueName = null;

		if (headers != null)
		{
			replyToQueueManagerName = headers.replyToQueueManagerName();
			replyToQueueName = headers.replyToQueueName();

		}

		// StringUtils.isEmpty treats null and "" alike, so a blank header reply-to falls back to
		// the configured value.
		if (StringUtils.isEmpty(replyToQueueManagerName)) replyToQueueManagerName = configuration.replyToQueueManager();

		if (StringUtils.isEmpty(replyToQueueName)) replyToQueueName = configuration.replyToQueue();

		mqMessage.replyToQueueManagerName = replyToQueueManagerName;
		mqMessage.replyToQueueName = replyToQueueName;
	}

	/**
	 * Method setExpiry
	 *
	 * @param mqMessage
	 * @param headers
	 */
	private void setExpiry(MQMessage mqMessage, WmqMessageHeaders headers)
	{
		Integer expiry = null;
		if (headers != null)
		{
			Integer hexpiry = headers.expiry();
			// A header expiry of zero or less is ignored and the configured expiry is tried
			// instead.
			if (hexpiry != null && hexpiry > 0) expiry = hexpiry;
		}

		if (expiry != null)
		{
			mqMessage.expiry = expiry;
		}
		else if (configuration.expiry() > 0)
		{
			// The configured value is divided by 100 while a header value is used as is; for
			// example 60000 configured gives 600, but a header of 600 stays 600.
			mqMessage.expiry = configuration.expiry() / 100;
		}
		else
		{
			// The message keeps the MQMessage default expiry in this case.
			LOGGER.warn("'message.expiry' is not set or it's 0 which is invalid");
		}
	}

	/**
	 * Method buildCorrelationIdBasedOnReportOptions
	 *
	 * @param mqMessage
	 * @param headers
	 */
	private void buildCorrelationIdBasedOnReportOptions(MQMessage mqMessage, WmqMessageHeaders headers)
	{
		byte[] correlationId = null;
		if (headers != null)
		{
			Integer report = headers.report();
			if (report != null)
			{
				// Report equal to MQRO_PASS_CORREL_ID echoes the header correlation id; report
				// exactly 0 uses the header message id as correlation id; anything else, or a null
				// id from headers, ends as MQCI_NONE.
				if (headers.report().equals(CMQC.MQRO_PASS_CORREL_ID))
				{
					correlationId = headers.correlationId();
				}
				else if (headers.report().equals(0))
				{
					correlationId = headers.messageId();
				}
			}
		}
		if (correlationId == null) correlationId = CMQC.MQCI_NONE;

		mqMessage.correlationId = correlationId;
	}

	/**
	 * Method buildMessageIdBasedOnReportOptions
	 *
	 * @param mqMessage
	 * @param headers
	 */
	private void buildMessageIdBasedOnReportOptions(MQMessage mqMessage, WmqMessageHeaders headers)
	{
		byte[] messageId = null;
		if (headers != null)
		{
			Integer report = headers.report();
			// Only a report value of exactly 128 copies the header message id; every other case
			// leaves MQMI_NONE.
			if (report != null)
				if (report.equals(128)) messageId = headers.messageId();
		}

		if (messageId == null) messageId = CMQC.MQMI_NONE;

		mqMessage.messageId = messageId;
	}

	/**
	 * Method sendMessage
	 *
	 * @param message
	 *
	 * @throws InterfaceBrokerException
	 */
	@Override
	public void sendMessage(OutgoingMessageProvider message) throws InterfaceBrokerException
	{
		// The body is passed as Object so the private method can branch on MQMessage versus
		// String.
		sendMessage(message, message.getBody());
	}

	/**
	 * Put options and logger are created once per class and shared by every instance.
	 */
	static
	{
		MQ_PUT_MESSAGE_OPTIONS = new MQPutMessageOptions();
		LOGGER = LoggerFactory.getLogger(WmqMessageSender.class);
	}

}
