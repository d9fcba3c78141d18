/*
 * Sends a reply through MessageSenderActivity with the auto-reply sender, using the reply-to
 * queue, queue manager, ids and character set that a received request would leave in the message.
 * It then reads the reply natively from that queue. The reply helper appends its argument to the
 * params, so each test chooses its own report options.
 */
package com.zalmeto.eda.enterprise.mq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.mq.util.JmsWmqUtils;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import org.junit.Test;

/**
 * MessageSenderActivity with the auto-reply sender and the report option MQRO_PASS_CORREL_ID: the
 * answer keeps the request's correlation id and is written in the request's character set.
 */
public class AutoReplySenderTest {

    /**
     * Ids are written as hex text. In the message they carry an ID: prefix, while the assertion
     * compares against JmsWmqUtils.stringToBytes of the bare text.
     */
    private static final String MESSAGE_ID = "414D5120514D522020202020202020200000000000000001";
    private static final String CORRELATION_ID = "414D5120514D522020202020202020200000000000000099";

    private static MQMessage reply(String reportOptions) throws Exception {
        MessageSenderActivity activity = new MessageSenderActivity();
        activity.setContextFactory(OneStepFlow.ctxFactory());
        activity.setMessageKey("message");
        activity.setMessageSenderFactory(new WebSphereAutoReplyMqMessageSenderFactory());
        activity.setParams("manager=QMS|channel=APP.SVRCONN|host=localhost|port=1414|data_key=answer" + reportOptions);
        Message message = new DefaultMessage();
        message.put("answer", "approved");
        message.put("replyToQueueName", "REPLY.Q");
        message.put("replyToQueueManagerName", "QMR");
        message.put("messageID", "ID:" + MESSAGE_ID);
        message.put("originalCorrelationID", "ID:" + CORRELATION_ID);
        // ISO-8859-1 is CCSID 819, the value the reply's characterSet must show.
        message.put("jmsCCSID", "ISO-8859-1");
        assertEquals("success", OneStepFlow.run(activity, message));

        MQQueueManager manager = new MQQueueManager("QMR");
        MQQueue queue = manager.accessQueue("REPLY.Q", CMQC.MQOO_INPUT_AS_Q_DEF);
        MQGetMessageOptions gmo = new MQGetMessageOptions();
        // MQGMO_WAIT with waitInterval 2000 blocks for the reply for up to that many milliseconds
        // instead of failing at once on an empty queue.
        gmo.options = CMQC.MQGMO_WAIT;
        gmo.waitInterval = 2000;
        MQMessage reply = new MQMessage();
        queue.get(reply, gmo);
        manager.disconnect();
        return reply;
    }

    @Test
    public void passCorrelationIdKeepsTheRequestCorrelationIdInTheRequestCharacterSet() throws Exception {
        MQMessage reply = reply("|reportOptions=MQRO_PASS_CORREL_ID");

        // With pass-correl-id, the reply's correlation id is the request's correlation id rather
        // than its message id.
        assertArrayEquals(JmsWmqUtils.stringToBytes(CORRELATION_ID), reply.correlationId);
        assertEquals(819, reply.characterSet);
        assertEquals("approved", reply.readStringOfByteLength(reply.getMessageLength()));
    }
}
