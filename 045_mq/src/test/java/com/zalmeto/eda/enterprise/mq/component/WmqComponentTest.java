package com.zalmeto.eda.enterprise.mq.component;

import static org.junit.Assert.assertEquals;

import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.Test;

/**
 * wmq: consumer and producer routes against the in-memory queue manager stand-in.
 */
public class WmqComponentTest {

    private static final String OPTIONS = "?queueManagerName=QMT&channel=APP.SVRCONN&hostname=localhost&port=1414";

    private static MQMessage take(String queue, byte[] correlationId) throws Exception {
        MQQueueManager manager = new MQQueueManager("QMT");
        try {
            MQQueue q = manager.accessQueue(queue, CMQC.MQOO_INPUT_AS_Q_DEF);
            MQMessage message = new MQMessage();
            if (correlationId != null) {
                message.correlationId = correlationId;
            }
            MQGetMessageOptions gmo = new MQGetMessageOptions();
            gmo.options = CMQC.MQGMO_WAIT;
            gmo.waitInterval = 5000;
            q.get(message, gmo);
            q.close();
            return message;
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void messageIsConsumedProcessedAndPutOnTheReplyQueue() throws Exception {
        CamelContext camel = new DefaultCamelContext();
        camel.addComponent("wmq", new WmqComponent());
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("wmq:REQUEST" + OPTIONS).transform(simple("answer to ${body}"))
                    .removeHeader(WmqMessageHeadersConstant.DEFAULT_HEADER_KEY).to("wmq:REPLY" + OPTIONS);
            }
        });
        camel.start();
        try {
            MQQueueManager client = new MQQueueManager("QMT");
            MQMessage request = new MQMessage();
            request.format = CMQC.MQFMT_STRING;
            request.characterSet = 1208;
            request.writeString("hello");
            MQQueue queue = client.accessQueue("REQUEST", CMQC.MQOO_OUTPUT);
            queue.put(request);
            queue.close();
            client.disconnect();

            MQMessage reply = take("REPLY", null);
            assertEquals("answer to hello", reply.readStringOfByteLength(reply.getMessageLength()));
        } finally {
            camel.stop();
        }
    }
}
