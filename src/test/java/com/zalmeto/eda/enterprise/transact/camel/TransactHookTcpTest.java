/*
 * Runs a Camel route on a free loopback port that takes length-prefixed frames over MINA TCP,
 * decodes them with the registered byte codec, and answers on the same connection. Each request
 * passes through the XML string pre-processor, an inline flow and then the post-processor. The
 * send helper frames a request as a four-byte length plus UTF-8 bytes and reads one framed answer
 * back. start must run first, since it sets the port and the context that send and stop use.
 */
package com.zalmeto.eda.enterprise.transact.camel;

import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.transact.TrsDataImpl;
import com.zalmeto.eda.enterprise.transact.camel.processor.TransactHookXmlStringPostProcessor;
import com.zalmeto.eda.enterprise.transact.camel.processor.TransactHookXmlStringPreProcessor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.SimpleRegistry;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Transact hook XML over TCP (length-prefixed frames, ByteCodecFactory) through the XML string
 * pre- and post-processor: a request that cannot be read is answered with code 3 (the answered
 * request runs from the started program, StartedProgramAdaptersTest).
 */
public class TransactHookTcpTest {

    private static CamelContext camel;
    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        // Binding to port 0 lets the system pick a free port; the socket is closed at once and
        // only its number is kept for the route.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        SimpleRegistry registry = new SimpleRegistry();
        // The name hookCodec must match the #hookCodec reference in the endpoint URI, which is
        // looked up in this registry.
        registry.put("hookCodec", new ByteCodecFactory(StandardCharsets.UTF_8));
        TransactHookXmlStringPreProcessor pre = new TransactHookXmlStringPreProcessor();
        // The pre-processor stores the parsed data under trsData, the same key the inline flow
        // casts and the post-processor reads back.
        pre.setInputKey("trsData");
        pre.setProcessFlowKey("__ProcessFlowId");
        TransactHookXmlStringPostProcessor post = new TransactHookXmlStringPostProcessor();
        post.setInputKey("trsData");
        post.setErrorMessageKey("error.message");
        // The context is built on the registry so that the codec reference in the URI resolves.
        camel = new DefaultCamelContext(registry);
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // sync=true makes the consumer write the exchange's result back on the same
                // connection, which send blocks on.
                from("mina:tcp://127.0.0.1:" + port + "?codec=#hookCodec&sync=true")
                    .process(pre)
                    // the flow: the score is the length of the name (a request that could not be read keeps its code)
                    .process(exchange -> {
                        Message message = exchange.getIn().getBody(Message.class);
                        // The cast holds only if the pre-processor stored a TrsDataImpl under
                        // trsData.
                        TrsDataImpl data = (TrsDataImpl) message.get("trsData");
                        String name = data.getValueById("1");
                        if (!name.isEmpty()) {
                            // For the name Smith, field 2 gets "5" and the code becomes 0.
                            data.setValueById("2", String.valueOf(name.length()));
                            data.setCode("0");
                        }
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

    private static String send(String xml) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            // A five-second read timeout makes a missing answer fail the test instead of hanging
            // it.
            socket.setSoTimeout(5000);
            byte[] request = xml.getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // writeInt sends the length as four big-endian bytes, the frame header that comes
            // before the payload.
            out.writeInt(request.length);
            out.write(request);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The answer uses the same framing: its length is read first, and readFully blocks
            // until that many bytes have arrived.
            byte[] response = new byte[in.readInt()];
            in.readFully(response);
            return new String(response, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void invalidXmlIsAnsweredWithCode3() throws Exception {
        String answer = send("<TransactData><broken");

        // Only the fixed prefix of the description is checked, since the text after the colon
        // comes from the parse failure.
        assertTrue(answer, answer.contains("code=\"3\" desc=\"Transact xml is invalid: "));
    }
}
