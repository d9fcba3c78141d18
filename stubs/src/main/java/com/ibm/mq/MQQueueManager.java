package com.ibm.mq;

import com.ibm.mq.constants.CMQC;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IBM MQ queue manager connection (no queue manager can run here). It takes the
 * place of the client jar's class of the same name, which stubs/ shadows on the class path, and
 * keeps every queue in memory in this JVM: queue managers by name (blank: "QM"), queues created on
 * first access. The client jar's own MQMessage, MQException and option classes are used as they
 * are. What works: put and get with message and correlation ids (generated when none is given),
 * match options, get with wait (MQGMO_WAIT, waitInterval, MQWI_UNLIMITED) and 2033 when no message
 * arrives, puts under syncpoint kept until commit and dropped by backout, queues of another queue
 * manager by name. The connection properties (host, port, channel, ...) are only kept.
 */
public class MQQueueManager {

    /** Default name when the caller gives a blank queue manager name. */
    public static final String DEFAULT_NAME = "QM";

    private static final Map<String, Map<String, LinkedList<MQMessage>>> MANAGERS =
            new ConcurrentHashMap<String, Map<String, LinkedList<MQMessage>>>();

    /** Name of this queue manager, as in the client jar. */
    public String name;

    private final Hashtable<?, ?> properties;
    private final List<Object[]> uncommitted = new ArrayList<Object[]>();
    private boolean connected = true;

    public MQQueueManager(String queueManagerName) throws MQException {
        this(queueManagerName, new Hashtable<String, Object>());
    }

    public MQQueueManager(String queueManagerName, Hashtable properties) throws MQException {
        this.name = queueManagerName == null || queueManagerName.trim().isEmpty() ? DEFAULT_NAME
                : queueManagerName.trim();
        this.properties = properties;
    }

    /** The connection properties given to the constructor. */
    public Hashtable<?, ?> getProperties() {
        return properties;
    }

    public String getName() {
        return name;
    }

    /** UTF-8 (1208). */
    public int getCharacterSet() throws MQException {
        checkConnected();
        return 1208;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized MQQueue accessQueue(String queueName, int openOptions) throws MQException {
        return accessQueue(queueName, openOptions, null, null, null);
    }

    public synchronized MQQueue accessQueue(String queueName, int openOptions, String queueManagerName,
            String dynamicQueueName, String alternateUserId) throws MQException {
        checkConnected();
        if (queueName == null || queueName.trim().isEmpty()) {
            throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_UNKNOWN_OBJECT_NAME, this);
        }
        String owner = queueManagerName == null || queueManagerName.trim().isEmpty() ? name : queueManagerName.trim();
        return new MQQueue(this, owner, queueName.trim(), openOptions);
    }

    public synchronized void commit() throws MQException {
        checkConnected();
        for (Object[] pending : uncommitted) {
            MQQueue.deliver((LinkedList<MQMessage>) pending[0], (MQMessage) pending[1]);
        }
        uncommitted.clear();
    }

    public synchronized void backout() throws MQException {
        checkConnected();
        uncommitted.clear();
    }

    /** Commits what is pending, as a normal disconnect does, and ends the connection. */
    public synchronized void disconnect() throws MQException {
        if (connected) {
            commit();
            connected = false;
        }
    }

    synchronized void addUncommitted(LinkedList<MQMessage> queue, MQMessage message) {
        uncommitted.add(new Object[] {queue, message});
    }

    void checkConnected() throws MQException {
        if (!connected) {
            throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_CONNECTION_BROKEN, this);
        }
    }

    static LinkedList<MQMessage> queue(String queueManagerName, String queueName) {
        Map<String, LinkedList<MQMessage>> queues = MANAGERS.computeIfAbsent(queueManagerName,
                k -> new ConcurrentHashMap<String, LinkedList<MQMessage>>());
        return queues.computeIfAbsent(queueName, k -> new LinkedList<MQMessage>());
    }
}
