/*
 * Runs a Camel route on a mina TCP endpoint with the delimited codec, the pre-processor, an inline
 * step and the post-processor, and talks to it over a raw socket. The inline step answers with the
 * request fields reversed behind the flow id. The test checks the case where a wrong recognition
 * gets RC code 2 and an empty body. The route starts once per class on a port found free just
 * before, and stops after all tests.
 */
package com.zalmeto.eda.enterprise.transact.camel;

import static org.junit.Assert.assertEquals;

import com.brametia.comn.scocom.struct.HeadExch32;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.transact.IbTrsConnectPlusDataImpl;
import com.zalmeto.eda.enterprise.transact.camel.processor.IbTrsConnectPlusPostProcessor;
import com.zalmeto.eda.enterprise.transact.camel.processor.IbTrsConnectPlusPreProcessor;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.SimpleRegistry;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TRS Connect Plus requests over TCP (mina endpoint with the part's codec, pre- and
 * post-processor): a request with a wrong header is answered with RC code 2 (the answered request
 * runs from the started program, StartedProgramAdaptersTest).
 */
public class IbTrsConnectPlusCodecTest {

    /**
     * Shared by start(), stop() and send(), which relies on the route listening on this port.
     */
    private static CamelContext camel;
    private static int port;

    /** Header that the stand-in HeadExch32 lets a client fill. */
    private static class Head extends HeadExch32 {
        private static final long serialVersionUID = 1L;

        /**
         * zeros() clears every header field first, so only the recognition and option set here,
         * plus the setters callers use, carry values.
         */
        Head(String recognition, long option) {
            zeros();
            Recognition = recognition;
            Option = option;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // The socket is opened on port 0 only to learn a free loopback port, then closed so the
        // mina endpoint can bind that port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        SimpleRegistry registry = new SimpleRegistry();
        // Request and response data are both split and joined on "|".
        registry.put("trsCodec", new IbTrsConnectPlusCodecFactory("DELIMITED", "|", "DELIMITED", "|"));
        IbTrsConnectPlusPreProcessor pre = new IbTrsConnectPlusPreProcessor();
        // The inline step and the post-processor read the same keys, trsData and __ProcessFlowId,
        // so all three processors must agree on them.
        pre.setDataKey("trsData");
        pre.setProcessFlowKey("__ProcessFlowId");
        IbTrsConnectPlusPostProcessor post = new IbTrsConnectPlusPostProcessor();
        post.setDataKey("trsData");
        camel = new DefaultCamelContext(registry);
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // sync=true makes the route send its answer back on the same connection, which is
                // what send() reads.
                from("mina:tcp://127.0.0.1:" + port + "?codec=#trsCodec&sync=true")
                    .process(pre)
                    // the flow named by the request's workflow: answers with the fields reversed
                    .process(exchange -> {
                        Message message = exchange.getIn().getBody(Message.class);
                        IbTrsConnectPlusDataImpl data = (IbTrsConnectPlusDataImpl) message.get("trsData");
                        // The fields are copied before reversing, so the request list itself is
                        // left as it was read.
                        List<String> fields = new ArrayList<String>(data.getRequestDataList());
                        Collections.reverse(fields);
                        fields.add(0, (String) message.get("__ProcessFlowId"));
                        data.setResponseDataList(fields);
                    })
                    .process(post);
            }
        });
        camel.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        camel.stop();
    }

    private static byte[] request(String recognition, String data) throws Exception {
        byte[] body = data.getBytes(StandardCharsets.ISO_8859_1);
        Head head = new Head(recognition, 0x400L | 0x1000L);
        head.setToDo(0x30004L);
        head.setVersion(-1);
        // Param1 holds the body length in bytes, which for ISO-8859-1 equals the number of
        // characters.
        head.setParam1(body.length);
        head.setParam6(4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(out);
        // The header is written in its part 0 layout, and the body follows directly after it.
        head.writeFromBuffer(stream, 0);
        stream.write(body);
        return out.toByteArray();
    }

    private static Object[] send(byte[] request) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(request);
            socket.getOutputStream().flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Head head = new Head("", 0);
            // The answer header is read in two parts, 2 then 3, and Param3 then gives the body
            // length. readFully throws if the stream ends early, and the 5-second timeout makes a
            // missing answer fail rather than hang.
            head.readFromBuffer(in, 2);
            head.readFromBuffer(in, 3);
            byte[] body = new byte[(int) head.getParam3()];
            in.readFully(body);
            return new Object[] {head, new String(body, StandardCharsets.ISO_8859_1)};
        }
    }

    @Test
    public void wrongRecognitionGetsInvalidHeaderCode() throws Exception {
        // "1234" is a recognition the codec does not accept, so the request is answered without
        // its fields being used.
        Object[] response = send(request("1234", "WF1|a"));

        // The answer carries RC code 2 and an empty body.
        assertEquals(2, ((HeadExch32) response[0]).getRcCode());
        assertEquals("", response[1]);
    }
}
