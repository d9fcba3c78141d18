/*
 * Builds one IBM MQ message from an OutgoingMessageProvider and puts it on a named queue, then
 * commits, or backs out on failure. Callers configure the sender through the constructor and
 * setters before calling sendMessage. sendMessage builds the message from expiry, report flags,
 * character set, reply-to fields, the body and the ids, then opens the queue, puts the message and
 * writes the sent message's headers back to the provider. Ids come from the provider's headers
 * when present, otherwise from the string ids set on the sender. Whatever the outcome, the queue
 * is then closed and the manager disconnected.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.utils.ExceptionHandler;
import com.zalmeto.eda.enterprise.mq.component.OutgoingMessageProvider;
import com.zalmeto.eda.enterprise.mq.component.WmqMessageHeaders;
import com.zalmeto.eda.enterprise.mq.util.JmsWmqUtils;
import com.zalmeto.eda.enterprise.mq.util.WebSphereMQExceptionTranslator;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MqMessageSender implements MessageSender<OutgoingMessageProvider> {
    private static final Logger LOGGER = LoggerFactory.getLogger(MqMessageSender.class);
    private String queue;
    private MQQueueManager manager;
    /**
     * Fallback message id, converted to bytes when the provider's headers carry no message id; it
     * fills the correlation id, or the message id itself under MQRO_PASS_MSG_ID.
     */
    private String messageId;
    /**
     * Fallback correlation id, read only under MQRO_PASS_CORREL_ID when the headers carry no
     * correlation id.
     */
    private String originalCorrelationId;
    /**
     * Queue manager name handed to accessQueue to resolve the target queue; it is also stored in
     * the headers written back after the put.
     */
    private String queueManagerToBeUsed;
    /**
     * Report flags in the order given: each is ORed into the report field and also decides which
     * id fills the correlation or message id.
     */
    private int[] reportOptions;
    private int timeToLive;
    /**
     * Coded character set applied only to String bodies, replacing the connected manager's
     * character set.
     */
    private int ccsid;
    private String replyToQueueName;
    private String replyToQueueManagerName;
    private AttributeContext attributeContext;

    /**
     * Creates a sender that puts messages on the given queue through the given queue manager.
     */
    public MqMessageSender(final MQQueueManager qManager, final String qName, final AttributeContext context) {
        manager = qManager;
        queue = qName;
        attributeContext = context;
    }

    public void setReplyToQueueManagerName(final String replyToQueueManagerName) {
        this.replyToQueueManagerName = replyToQueueManagerName;
    }

    public void setReplyToQueueName(final String replyToQueueName) {
        this.replyToQueueName = replyToQueueName;
    }

    public void setCcsid(final int ccsid) {
        this.ccsid = ccsid;
    }

    /**
     * Set the time to live (message expiry); values of zero or less leave it unset.
     *
     * @param timeToLive the timeToLive to set
     */
    public void setTimeToLive(final int timeToLive) {
        this.timeToLive = timeToLive;
    }

    /**
     * @param messageId the messageId to set
     */
    public void setMessageId(final String messageId) {
        this.messageId = messageId;
    }

    /**
     * @param originalCorrelationId the originalCorrelationId to set
     */
    public void setOriginalCorrelationId(final String originalCorrelationId) {
        this.originalCorrelationId = originalCorrelationId;
    }

    /**
     * Mutator method that encapsulates setting the queue manager to use for responses.
     *
     * @param queueManagerToBeUsed the queueManagerToBeUsed to set
     */
    public final void setQueueManagerToBeUsed(final String queueManagerToBeUsed) {
        this.queueManagerToBeUsed = queueManagerToBeUsed;
    }

    /**
     * Sets report options to use while creating a response message.
     * The <b>report</b> field of the <b>MQMessage</b> will be set with these options.
     *
     * @param reportOptions the reportOptions to set
     */
    public void setReportOptions(final int[] reportOptions) {
        // A null array is ignored and keeps any earlier options; the copy keeps later changes to
        // the caller's array from reaching this sender.
        if (reportOptions != null) {
            this.reportOptions = reportOptions.clone();
        }
    }

    /**
     * Combines every option with bitwise OR, so duplicates count once; options a and b give a | b,
     * and null or empty options give 0, which leaves the report field as built.
     */
    private int constructReportOptions() {
        int tempOptions = 0;

        if (reportOptions != null && reportOptions.length > 0) {
            for (int number : reportOptions) {
                tempOptions |= number;
            }
        }

        return tempOptions;
    }

    private MQMessage constructResponseMQMessage(final OutgoingMessageProvider msgProvider)
            throws InterfaceBrokerException, IOException, MQException {
        final MQMessage mqMessage = new MQMessage();

        if (timeToLive > 0) { //time to live mentioned
            mqMessage.expiry = timeToLive;
        }

        mqMessage.report += constructReportOptions();
        // Starts from the connected manager's character set; String bodies overwrite it with ccsid
        // below, while byte[] bodies keep it and the default format.
        mqMessage.characterSet = manager.getCharacterSet();
        setReplyOptions(mqMessage);
        final Object msgBody = msgProvider.getBody();

        if (msgBody instanceof String) {
            mqMessage.format = MQConstants.MQFMT_STRING;
            mqMessage.characterSet = this.ccsid;
            mqMessage.writeString((String) msgBody);
        } else if (msgBody instanceof byte[]) {
            mqMessage.write((byte[]) msgBody);
        } else {
            // Any body other than String or byte[] ends the build before ids are set, and surfaces
            // as InterfaceBrokerException with code 00001.
            LOGGER.debug(
                    LoggerUtilities.getSLF4JMessage("Unsupported message type [{}]",
                            new Object[] {msgBody.getClass().getName()})
            );
            throw new InterfaceBrokerException("00001",
                    new String[] {""});
        }

        // Reads the provider's current headers, before sendMessage replaces them with headers
        // taken from the sent message.
        setMessageIdOrCorrelationId(mqMessage, msgProvider.getHeaders());

        return mqMessage;
    }

    private void setReplyOptions(final MQMessage message) throws MQException {
        // A null or blank reply queue leaves both reply fields untouched; a blank reply manager
        // name falls back to the name of the manager this sender uses, a call that can raise
        // MQException.
        if (replyToQueueName != null && !replyToQueueName.trim().isEmpty()) {
            //set reply options
            message.replyToQueueName = this.replyToQueueName;
            if (replyToQueueManagerName != null && !replyToQueueManagerName.trim().isEmpty()) {
                message.replyToQueueManagerName = replyToQueueManagerName;
            } else {
                message.replyToQueueManagerName = manager.getName();
            }
        }
    }

    /**
     * Header ids take precedence over the sender's string ids. Options apply in array order, so a
     * later one overwrites an earlier one that writes the same field: for [MQRO_PASS_CORREL_ID,
     * MQRO_COPY_MSG_ID_TO_CORREL_ID] the correlation id ends as the message id. Any unmatched
     * option, including a 0 slot, also copies the message id into the correlation id, as does
     * having no options at all.
     */
    private void setMessageIdOrCorrelationId(final MQMessage mqMessage, final WmqMessageHeaders headers) {
        byte[] msgId = null;
        byte[] corrId = null;

        if (headers != null) {
            corrId = headers.correlationId();
            msgId = headers.messageId();
        }
        if (reportOptions != null && reportOptions.length > 0) {
            for (int number : reportOptions) {
                switch (number) {
                    case MQConstants.MQRO_COPY_MSG_ID_TO_CORREL_ID:
                        mqMessage.correlationId = returnDefaultAsBytesIfNull(msgId, messageId);
                        break;
                    case MQConstants.MQRO_PASS_MSG_ID:
                        mqMessage.messageId = returnDefaultAsBytesIfNull(msgId, messageId);
                        break;
                    case MQConstants.MQRO_PASS_CORREL_ID:
                        mqMessage.correlationId = returnDefaultAsBytesIfNull(corrId, originalCorrelationId);
                        break;
                    default:
                        mqMessage.correlationId = returnDefaultAsBytesIfNull(msgId, messageId);
                        break;
                }
            }
        } else {
            mqMessage.correlationId = returnDefaultAsBytesIfNull(msgId, messageId);
        }
    }

    /**
     * Returns the header bytes as they are when present, otherwise the string converted by
     * JmsWmqUtils.stringToBytes.
     */
    private byte[] returnDefaultAsBytesIfNull(final byte[] toBeEvaluated, final String defaultValue) {
        if (toBeEvaluated != null) {
            return toBeEvaluated;
        }
        return JmsWmqUtils.stringToBytes(defaultValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void sendMessage(final OutgoingMessageProvider msgProvider)
            throws InterfaceBrokerException {
        MQQueue mqqueue = null;

        try {
            // The open flags are distinct single bits, so adding them gives the same value as
            // ORing them.
            final int openOptions = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_FAIL_IF_QUIESCING
                    + MQConstants.MQOO_BIND_NOT_FIXED;
            // The message is built before the queue is opened; an InterfaceBrokerException from
            // building is not caught here, so it skips backout, though finally still disconnects
            // the manager.
            final MQMessage mqMessage = constructResponseMQMessage(msgProvider);
            final MQPutMessageOptions pmo = new MQPutMessageOptions();
            // The two empty strings leave the dynamic queue name and the alternate user id unset.
            mqqueue = manager.accessQueue(queue, openOptions, queueManagerToBeUsed, "", "");
            mqqueue.put(mqMessage, pmo);
            //update the headers with the same message ID and correlation ID
            final WmqMessageHeaders headers = new WmqMessageHeaders(mqMessage, queue, queueManagerToBeUsed);
            msgProvider.setHeaders(headers);
            // Commit runs last, so a commit failure is caught below and backed out like a put
            // failure.
            commit(manager);
        } catch (final MQException ex) {
            // MQ errors from building, opening, putting or committing are translated with the
            // attribute context before the work is backed out.
            final InterfaceBrokerException ibe =
                    WebSphereMQExceptionTranslator.translateMQException(ex, attributeContext);
            rollback(manager);
            throw ibe;
        } catch (final IOException ex) {
            // I/O errors from writing the body are backed out and reported with code 17014, which
            // names the queue.
            rollback(manager);
            throw ExceptionHandler.handleSystemException("17014",
                    ex, new String[] {queue, ex.getMessage()});
        } finally {
            // Runs on success and failure alike, so the manager given to the constructor is
            // disconnected after every send attempt.
            close(mqqueue, manager);
        }
    }

    /**
     * Closes the MQQueue and disconnects the QueueManager.
     *
     * @param mqqueue
     * @param qManager
     */
    private void close(final MQQueue mqqueue, final MQQueueManager qManager) {
        // The queue is closed before the manager is disconnected; each step handles its own
        // MQException, so a failed close still lets the disconnect run.
        close(mqqueue);
        disconnect(qManager);
    }
    /**
     * Commits the operation performed on the queue manager
     * @param qManager
     *
     * @throws MQException
     */
    private void commit(final MQQueueManager qManager) throws MQException {
        // An MQException here reaches the handler in sendMessage, which backs the put out.
        qManager.commit();
    }
    /**
     * Disconnect the given QueueManager
     * @param qManager
     *
     */
    private void disconnect(final MQQueueManager qManager) {
        if (qManager == null) {
            return;
        }
        try {
            qManager.disconnect();
        } catch (final MQException ex) {
            // The exception built by handleSystemException is not thrown, so a disconnect failure
            // does not escape the finally block or replace the send's result.
            ExceptionHandler.handleSystemException("17010", ex, new String[] {qManager.name, ""});
        }
    }
    /**
     * Closes the Given queue
     * @param mqqueue
     *
     */
    private void close(final MQQueue mqqueue) {
        if (mqqueue == null) {
            return;
        }
        try {
            mqqueue.close();
        } catch (final MQException ex) {
            // As in disconnect, the returned exception is not thrown, so disconnect still runs
            // afterwards.
            ExceptionHandler.handleSystemException("17009", ex, new String[] {mqqueue.name, ""});
        }
    }
    /**
     * Rollbacks the given queue manager
     * @param qManager
     *
     */
    private void rollback(final MQQueueManager qManager) {
        if (qManager == null) {
            return;
        }
        try {
            qManager.backout();
        } catch (final MQException ex) {
            // Backout failures are not thrown either, so callers of sendMessage see the error that
            // caused the backout.
            ExceptionHandler.handleSystemException("17011", ex, new String[] {qManager.name});
        }
    }
}
