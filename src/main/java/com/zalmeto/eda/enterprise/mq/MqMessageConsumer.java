/*
 * Fetches one message from a WebSphere MQ queue per call and passes its headers and text body to a
 * handler. The get options, including how long to wait, are parsed once from the attribute context
 * when the consumer is built and are reused on every call. Each receiveMessage call opens its own
 * queue manager connection from the context's host, port, channel and optional cipher suite, then
 * opens the queue and reads one message. A finally block closes the queue and then disconnects. MQ
 * and I/O failures pause the thread before they are rethrown as broker exceptions.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.ExceptionHandler;
import com.zalmeto.eda.enterprise.mq.component.WmqConfiguration;
import com.zalmeto.eda.enterprise.mq.component.WmqMessageHeaders;
import com.zalmeto.eda.enterprise.mq.component.util.Preconditions;
import com.zalmeto.eda.enterprise.mq.util.WebSphereMQExceptionTranslator;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a single message from a WebSphere MQ queue.
 * 
 */
public class MqMessageConsumer implements MessageConsumer<IncomingMessageConsumer.HeaderAwareIncomingMessageConsumer> {

    private static final transient Logger LOG = LoggerFactory.getLogger(MqMessageConsumer.class);
    /**
     * Pause after an error, to avoid heavy loops
     */
    public static final int SLEEP_IF_ERROR_DURATION = 3000;
    
    private final AttributeContext ctx;
    /**
     * Shared by every receiveMessage call on this instance; its wait interval is fixed at
     * construction.
     */
    private final MQGetMessageOptions getMessageOptions;

    /**
     * Construct a new instance of this class
     * @param ctx
     */
    public MqMessageConsumer(AttributeContext ctx) throws InterfaceBrokerSystemException {
        this.ctx = ctx;
        this.getMessageOptions = gmo(ctx);
    }

    private MQGetMessageOptions gmo(AttributeContext ctx) throws InterfaceBrokerSystemException {
        MQGetMessageOptions gmo = new MQGetMessageOptions();
        String requestTimeout = ctx.getAttributeValue("requestTimeout");
        int waitInterval = waitInterval(requestTimeout);
        // wait for a message
        gmo.options = 1;
        gmo.waitInterval = waitInterval;
        return gmo;
    }

    /**
     * Defaults to 20000; a non-positive value means wait forever (-1).
     */
    private static int waitInterval(String requestTimeout) throws InterfaceBrokerSystemException {
    	int waitInterval = WmqConfiguration.DEFAULT_REQUEST_TIMEOUT;
        // A null or empty value keeps the default; a number below -1 or a non-numeric value is
        // reported through Preconditions.checkArgument with the attribute name and the raw value.
        if (!StringUtils.isEmpty(requestTimeout)) {
            try {
                waitInterval = Integer.parseInt(requestTimeout);
                Preconditions.checkArgument(waitInterval >= -1, "requestTimeout", requestTimeout);
            } catch (NumberFormatException ex) {
                Preconditions.checkArgument(false, "requestTimeout", requestTimeout);
            }
        }
        
        // non-positive = infinite.
        if (waitInterval <= 0) {
            waitInterval = -1;
        }
        
        return waitInterval;
    }

    @Override
    public void receiveMessage(IncomingMessageConsumer.HeaderAwareIncomingMessageConsumer handler)
            throws InterfaceBrokerException {

        String queueManager = ctx.getAttributeValue("manager");
        String queueName = ctx.getAttributeValue("queueName");
        LOG.info(LoggerUtilities.getSLF4JMessage("Getting message from queue manager=[{}], queue=[{}]", queueManager,
                queueName));

        MQQueue queue = null;
        MQQueueManager qMgr = null;

        try {

            // Opens a new connection on each call, and nothing stays open between messages.
            qMgr = new MQQueueManager(queueManager, getMQProperties());
            queue = qMgr.accessQueue(queueName, 1);
            retrieveMessageFromQueue(queueName, queueManager, queue, handler);

        } catch (IOException ex) {
            InterfaceBrokerCommunicationException ibe = ExceptionHandler.handleCommunicationException("17016",
                    ex, new String[] { queueName, queueManager });
            // The exception is built first and thrown only after the pause.
            sleep();
            throw ibe;

        } catch (MQException ex) {
            sleep();
            throw WebSphereMQExceptionTranslator.translateMQException(ex, ctx);

        } finally {

            // Closes the queue before disconnecting its manager; both helpers accept null, which
            // covers a failure before the connection or the queue was opened.
            closeQueue(queue);
            disconnectQueueManager(qMgr);
        }
    }

    private void retrieveMessageFromQueue(String queueName, String queueMgrName, MQQueue queue,
            IncomingMessageConsumer.HeaderAwareIncomingMessageConsumer handler) throws MQException, IOException,
            InterfaceBrokerException {

        // The handler's headers are read before the get and replaced after it with those of the
        // received message, so setHeaders sees the message that was actually taken.
        MQMessage mqMessage = createMessage(handler.getHeaders());
        queue.get(mqMessage, getMessageOptions);
        handler.setHeaders(new WmqMessageHeaders(mqMessage, queueName, queueMgrName));

        // Reads the whole body as one string, taking its length from the message itself; setBody
        // runs only after the headers are set.
        String messageContent = mqMessage.readStringOfByteLength(mqMessage.getMessageLength());

        LOG.debug(LoggerUtilities.getSLF4JMessage("Message Content=[{}]", messageContent));

        handler.setBody(messageContent);
    }

    private MQMessage createMessage(WmqMessageHeaders headers) {
        MQMessage mqMessage = new MQMessage();
        // Restrict the get to the given correlation and message ids, if any
        if (headers != null) {
            if (headers.correlationId() != null) {
                mqMessage.correlationId = headers.correlationId();
            }
            if (headers.messageId() != null) {
                mqMessage.messageId = headers.messageId();
            }
        }
        return mqMessage;
    }

    private void closeQueue(MQQueue queue) {
        if (queue != null) {
            try {
                queue.close();
            } catch (MQException ex) {
                // The failure goes to ExceptionHandler with the queue name and the context, and
                // its result is not thrown here.
                ExceptionHandler.handleSystemException("17009", ex, new String[] { queue.name, ctx.toString() });
            }
        }
    }

    private void disconnectQueueManager(MQQueueManager qMgr) {
        if (qMgr != null) {
            try {
                qMgr.disconnect();
            } catch (MQException ex) {
                // Gets the same treatment as closeQueue, with the queue manager name instead.
                ExceptionHandler.handleSystemException("17010", ex, new String[] { qMgr.name, ctx.toString() });
            }
        }
    }

    /**
     * An interrupt ends the pause early, is logged at debug level and the interrupt flag is restored.
     */
    private void sleep() {
        try {
            Thread.sleep(SLEEP_IF_ERROR_DURATION);
        } catch (Exception e) {
            LOG.debug(LoggerUtilities.getSLF4JMessage("An error occurred while doing MQ-error-wait"), e);
            Thread.currentThread().interrupt();
        }
    }

    private Hashtable<String, Object> getMQProperties() {
        Hashtable<String, Object> mqProperties = new Hashtable<String, Object>();
        // Hashtable rejects null values, so the context must supply host and channel, and port as
        // an integer; otherwise a NullPointerException or NumberFormatException leaves
        // receiveMessage without the pause.
        mqProperties.put("hostname", ctx.getAttributeValue("host"));
        mqProperties.put("port", Integer.parseInt(ctx.getAttributeValue("port")));
        mqProperties.put("channel", ctx.getAttributeValue("channel"));
        String cipherSuite = ctx.getAttributeValue("SSLCipherSuite");
        if (cipherSuite != null && !cipherSuite.isEmpty()) {
            mqProperties.put("SSL Cipher Suite", cipherSuite);
        }
        return mqProperties;
    }
}
