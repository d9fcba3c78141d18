/*
 * Posts messages with PostMessageActivity and takes them back with GetMessageActivity on queue
 * manager QMA, each run as one flow step. A post leaves header values under "wmqMessageHeaders" on
 * its message, and a get given that map under the same key selects by messageId. Without headers
 * the get takes the next message on the queue. Error codes land under "error.code".
 */
package com.zalmeto.eda.enterprise.mq.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * PostMessageActivity and GetMessageActivity (native MQ) against the in-memory queue manager.
 */
public class MessageActivitiesTest {

    /**
     * Shared connection params; the trailing pipe lets queueName be appended straight after.
     */
    private static final String CONNECTION = "manager=QMA|channel=APP.SVRCONN|host=localhost|data_key=data|";

    private static Message post(String queue, String data) throws Exception {
        PostMessageActivity post = new PostMessageActivity();
        post.setContextFactory(OneStepFlow.ctxFactory());
        post.setMessageKey("message");
        post.setMessageSenderFactory(new WmqMessageSenderFactory());
        post.setParams(CONNECTION + "queueName=" + queue);
        Message message = new DefaultMessage();
        message.put("data", data);
        message.put("taken", OneStepFlow.run(post, message));
        return message;
    }

    private static Message get(String queue, String extra, Map<String, Object> headers) throws Exception {
        GetMessageActivity get = new GetMessageActivity();
        get.setContextFactory(OneStepFlow.ctxFactory());
        get.setMessageKey("message");
        // requestTimeout=300 keeps gets on empty queues short; extra must begin with "|" to add a
        // further param.
        get.setParams(CONNECTION + "queueName=" + queue + "|requestTimeout=300" + extra);
        Message message = new DefaultMessage();
        // With null headers nothing selects a message, so the get takes the next one on the queue.
        if (headers != null) {
            message.put("wmqMessageHeaders", headers);
        }
        message.put("taken", OneStepFlow.run(get, message));
        return message;
    }

    @Test
    public void postedMessageIsGotBackByItsMessageId() throws Exception {
        Message first = post("ORDERS", "order 1");
        post("ORDERS", "order 2");
        assertEquals("success", first.get("taken"));

        Map<String, Object> select = new HashMap<String, Object>();
        // Takes the messageId that the post wrote into the first message's headers, so the get
        // picks "order 1" even though "order 2" was posted after it.
        select.put("messageId", ((Map<?, ?>) first.get("wmqMessageHeaders")).get("messageId"));
        Message got = get("ORDERS", "", select);

        assertEquals("success", got.get("taken"));
        assertEquals("order 1", got.get("data"));
        // With "order 1" already taken, an unselected get now yields "order 2".
        assertEquals("order 2", get("ORDERS", "", null).get("data"));
    }

    @Test
    public void emptyQueueTakesErrorWith172033UnlessTheTimeoutMayPass() throws Exception {
        // On an empty queue the get takes "error" with code 172033 once requestTimeout passes.
        Message failed = get("NOTHING", "", null);
        assertEquals("error", failed.get("taken"));
        assertEquals("172033", failed.get("error.code"));

        // With continueOnRequestTimeout=true the same timeout takes "success" but still records
        // code 172033 and sets no exception.
        Message passed = get("NOTHING", "|continueOnRequestTimeout=true", null);
        assertEquals("success", passed.get("taken"));
        assertEquals("172033", passed.get("error.code"));
        assertNull(passed.getException());
    }

    @Test
    public void emptyDataTakesErrorWith17001() throws Exception {
        // Posting an empty payload records code 17001.
        assertEquals("17001", post("ORDERS", "").get("error.code"));
    }
}
