package com.ibm.mq;

import com.ibm.mq.constants.CMQC;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Stand-in for an open IBM MQ queue (see MQQueueManager): the messages live in memory in this JVM.
 */
public class MQQueue {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Name of the queue, as in the client jar. */
    public String name;

    private final MQQueueManager manager;
    private final LinkedList<MQMessage> messages;
    private final int openOptions;
    private boolean open = true;

    MQQueue(MQQueueManager manager, String owner, String name, int openOptions) {
        this.manager = manager;
        this.name = name;
        this.openOptions = openOptions;
        this.messages = MQQueueManager.queue(owner, name);
    }

    public int getOpenOptions() {
        return openOptions;
    }

    public void put(MQMessage message) throws MQException {
        put(message, new MQPutMessageOptions());
    }

    /**
     * Stores a copy of the message. A new message id is given when the option MQPMO_NEW_MSG_ID is
     * set or the message has none, a new correlation id with MQPMO_NEW_CORREL_ID; both are also set
     * on the caller's message, as MQ does. With MQPMO_SYNCPOINT the message waits for commit.
     */
    public void put(MQMessage message, MQPutMessageOptions pmo) throws MQException {
        check();
        int options = pmo == null ? 0 : pmo.options;
        if ((options & CMQC.MQPMO_NEW_MSG_ID) != 0 || isNone(message.messageId)) {
            message.messageId = newId();
        }
        if ((options & CMQC.MQPMO_NEW_CORREL_ID) != 0) {
            message.correlationId = newId();
        }
        message.putDateTime = new GregorianCalendar();
        if (message.replyToQueueName != null && !message.replyToQueueName.trim().isEmpty()
                && (message.replyToQueueManagerName == null || message.replyToQueueManagerName.trim().isEmpty())) {
            message.replyToQueueManagerName = manager.name;
        }
        MQMessage copy = copy(message);
        if ((options & CMQC.MQPMO_SYNCPOINT) != 0) {
            manager.addUncommitted(messages, copy);
        } else {
            deliver(messages, copy);
        }
    }

    public void get(MQMessage message) throws MQException {
        get(message, new MQGetMessageOptions());
    }

    /**
     * Takes the oldest message that matches the ids set on the given message (by the match
     * options, default both ids; an id of zeros matches any) and copies it into that message.
     * With MQGMO_WAIT it waits up to waitInterval ms (MQWI_UNLIMITED: no limit); with no message
     * it fails with reason 2033. An interrupted wait fails with reason 2009.
     */
    public void get(MQMessage message, MQGetMessageOptions gmo) throws MQException {
        check();
        MQGetMessageOptions options = gmo == null ? new MQGetMessageOptions() : gmo;
        byte[] messageId = matches(options, CMQC.MQMO_MATCH_MSG_ID) ? message.messageId : null;
        byte[] correlationId = matches(options, CMQC.MQMO_MATCH_CORREL_ID) ? message.correlationId : null;
        boolean wait = (options.options & CMQC.MQGMO_WAIT) != 0;
        long deadline = options.waitInterval < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + options.waitInterval;
        synchronized (messages) {
            while (true) {
                for (Iterator<MQMessage> it = messages.iterator(); it.hasNext();) {
                    MQMessage candidate = it.next();
                    if ((isNone(messageId) || Arrays.equals(messageId, candidate.messageId))
                            && (isNone(correlationId) || Arrays.equals(correlationId, candidate.correlationId))) {
                        it.remove();
                        fill(message, candidate);
                        return;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (!wait || left <= 0) {
                    throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_NO_MSG_AVAILABLE, this);
                }
                try {
                    messages.wait(Math.min(left, 1000L));
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_CONNECTION_BROKEN, this);
                }
            }
        }
    }

    public void close() throws MQException {
        check();
        open = false;
    }

    static void deliver(LinkedList<MQMessage> queue, MQMessage message) {
        synchronized (queue) {
            queue.add(message);
            queue.notifyAll();
        }
    }

    private void check() throws MQException {
        manager.checkConnected();
        if (!open) {
            throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_HOBJ_ERROR, this);
        }
    }

    private static boolean matches(MQGetMessageOptions gmo, int option) {
        // MQMO_NONE is 0; the client's default match options are message id and correlation id.
        return (gmo.matchOptions & option) != 0;
    }

    private static boolean isNone(byte[] id) {
        if (id == null) {
            return true;
        }
        for (byte b : id) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    private static byte[] newId() {
        byte[] id = new byte[CMQC.MQ_MSG_ID_LENGTH];
        RANDOM.nextBytes(id);
        return id;
    }

    private MQMessage copy(MQMessage from) throws MQException {
        MQMessage to = new MQMessage();
        fill(to, from);
        return to;
    }

    /** Copies the descriptor fields and the whole body; the target is left positioned at 0. */
    private void fill(MQMessage to, MQMessage from) throws MQException {
        to.report = from.report;
        to.messageType = from.messageType;
        to.expiry = from.expiry;
        to.feedback = from.feedback;
        to.encoding = from.encoding;
        to.characterSet = from.characterSet;
        to.format = from.format;
        to.priority = from.priority;
        to.persistence = from.persistence;
        to.messageId = from.messageId == null ? null : from.messageId.clone();
        to.correlationId = from.correlationId == null ? null : from.correlationId.clone();
        to.backoutCount = from.backoutCount;
        to.replyToQueueName = from.replyToQueueName;
        to.replyToQueueManagerName = from.replyToQueueManagerName;
        to.userId = from.userId;
        to.applicationIdData = from.applicationIdData;
        to.putApplicationName = from.putApplicationName;
        to.putDateTime = from.putDateTime;
        to.applicationOriginData = from.applicationOriginData;
        try {
            int position = from.getDataOffset();
            byte[] body = new byte[from.getTotalMessageLength()];
            from.seek(0);
            from.readFully(body);
            from.seek(position);
            to.clearMessage();
            to.write(body);
            to.seek(0);
        } catch (IOException ex) {
            throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_DATA_LENGTH_ERROR, this, ex);
        }
    }
}
