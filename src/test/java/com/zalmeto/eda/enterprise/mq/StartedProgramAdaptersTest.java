package com.zalmeto.eda.enterprise.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brametia.comn.scocom.struct.HeadExch32;
import com.zalmeto.eda.enterprise.startup.StartedProgram;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.bpa.BpaEngineServer;

/**
 * Starts Connectivity on the example home and runs the example's adapter routes by dropping files,
 * as the README describes: MQ and JMS round trips into the flow "greeting", the JDBC flow "customer"
 * the BPA flow "bpa" (against the remote engine stand-in, its URL given as adapters.bpa.url) and the
 * Transact flow "transact", and requests over TCP answered by the flows "trs-echo" (TRS Connect Plus)
 * and "hook-score" (Transact hook XML).
 */
public class StartedProgramAdaptersTest {

    /**
     * Resolved against the working directory, so the tests must run from the directory that holds
     * "example".
     */
    private static final File HOME = new File("example").getAbsoluteFile();
    private static final File WORK = new File(HOME, "work");
    /**
     * Folders whose in and out subfolders the routes use; wiping them keeps answers left by an
     * earlier run from being read as new ones.
     */
    private static final String[] FOLDERS = {"mq", "jms", "jdbc", "bpa", "transact"};
    private static BpaEngineServer engine;
    private static int trsPort;
    private static int hookPort;

    /** Header that the stand-in HeadExch32 lets a client fill. */
    private static class Head extends HeadExch32 {
        private static final long serialVersionUID = 1L;

        /**
         * zeros() runs first so that every header field not set here starts cleared; a request
         * passes its option flags, and an answer header starts with 0 before it is read.
         */
        Head(long option) {
            zeros();
            Recognition = "9999";
            Option = option;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        for (String folder : FOLDERS) {
            FileUtils.deleteDirectory(new File(WORK, folder));
        }
        engine = new BpaEngineServer();
        // The engine is started before its URL is published as adapters.bpa.url for the program to
        // read.
        engine.start(0);
        System.setProperty("adapters.bpa.url", engine.getUrl("/business"));
        // Binds port 0 so the system picks a free port, then closes the socket at once so that the
        // program can bind the same port for its TRS listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            trsPort = socket.getLocalPort();
        }
        System.setProperty("adapters.trs.port", String.valueOf(trsPort));
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            hookPort = socket.getLocalPort();
        }
        System.setProperty("adapters.hook.port", String.valueOf(hookPort));
        // Runs last, after all three properties are set, because the routes read them when they
        // start.
        StartedProgram.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // The program is stopped before the engine so that no BPA call is left without a server
        // while the routes shut down.
        StartedProgram.stop();
        engine.stop();
        System.clearProperty("adapters.bpa.url");
        System.clearProperty("adapters.trs.port");
        System.clearProperty("adapters.hook.port");
        for (String folder : FOLDERS) {
            FileUtils.deleteDirectory(new File(WORK, folder));
        }
    }

    /** Drops a request into <folder>/in and waits for the first file the routes write to <folder>/out. */
    private static String drop(String folder, String name, String content) throws Exception {
        // The request is written under a temporary name outside in/ and then moved in, so the
        // route never picks up a half-written file.
        File tmp = new File(WORK, name + ".tmp");
        FileUtils.writeStringToFile(tmp, content, StandardCharsets.UTF_8);
        File in = new File(WORK, folder + "/in");
        in.mkdirs();
        Files.move(tmp.toPath(), new File(in, name).toPath());
        File out = new File(WORK, folder + "/out");
        // Polls up to 300 times with 100 ms sleeps, about 30 seconds, before failing.
        for (int i = 0; i < 300; i++) {
            File[] files = out.listFiles();
            if (files != null && files.length > 0) {
                // The short pause gives the route time to finish writing the answer file it has
                // just created.
                Thread.sleep(200);
                // listFiles returns no fixed order, so when out/ holds several files any one of
                // them may be read; tests that reuse a folder clear out/ first.
                return FileUtils.readFileToString(files[0], StandardCharsets.UTF_8);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no answer in " + out);
    }

    @Test
    public void mqAndJmsRoundTripsRunTheGreetingFlow() throws Exception {
        String mq = drop("mq", "world.xml", "<name>World</name>");
        assertTrue(mq, mq.contains("data: <greeting>Hello, World!</greeting>"));
        assertTrue(mq, mq.contains("queueName=CX.GREETING"));

        String jms = drop("jms", "world.xml", "<name>Queue</name>");
        assertTrue(jms, jms.contains("data: <greeting>Hello, Queue!</greeting>"));
        // The JMS round trip is recognised by a JMSMessageID entry in the written answer.
        assertTrue(jms, jms.contains("JMSMessageID"));
    }

    @Test
    public void mqConsumerAnswersAgainAfterItsRestart() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // Finds every Camel consumer MBean on the platform MBean server and restarts, with stop
        // then start, only the one whose RouteId is adapters-mq-get.
        for (ObjectName consumer : server.queryNames(new ObjectName("org.apache.camel:type=consumers,*"), null)) {
            if ("adapters-mq-get".equals(server.getAttribute(consumer, "RouteId"))) {
                server.invoke(consumer, "stop", null, null);
                server.invoke(consumer, "start", null, null);
            }
        }
        // Clears answers from earlier tests before dropping, and clears again after, so the next
        // drop on "mq" never reads this answer.
        FileUtils.deleteDirectory(new File(WORK, "mq/out"));
        String mq = drop("mq", "again.xml", "<name>Again</name>");
        FileUtils.deleteDirectory(new File(WORK, "mq/out"));
        assertTrue(mq, mq.contains("data: <greeting>Hello, Again!</greeting>"));
    }

    @Test
    public void customersAreReadFromTheDatabase() throws Exception {
        String answer = drop("jdbc", "list.txt", "customers");
        assertTrue(answer, answer.contains("{ID=1, NAME=Smith, CITY=Paris}, {ID=2, NAME=Jones, CITY=Oslo}"));
    }

    @Test
    public void storedProcedureAnswersWithItsOutput() throws Exception {
        String answer = drop("transact", "call.txt", "ACC=1;AMT=250");
        assertTrue(answer, answer.contains("output: ACC=1;AMT=250"));
        assertTrue(answer, answer.contains("status: true"));
    }

    @Test
    public void trsRequestIsAnsweredByTheFlowItNames() throws Exception {
        // ISO-8859-1 maps each character to one byte, so Param1 gets the byte length, 12 for
        // "trs-echo|a|b".
        byte[] data = "trs-echo|a|b".getBytes(StandardCharsets.ISO_8859_1);
        // The option bits are 0x400 | 0x1000, which is 0x1400.
        Head head = new Head(0x400L | 0x1000L);
        head.setToDo(0x30004L);
        head.setVersion(-1);
        head.setParam1(data.length);
        head.setParam6(4096);
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), trsPort)) {
            socket.setSoTimeout(10000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // The header goes out first and the body right after it, unframed; the receiver learns
            // the body length from Param1.
            head.writeFromBuffer(out, 0);
            out.write(data);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Head answer = new Head(0);
            // The answer header is read in two calls, and its Param3 then gives the length of the
            // body that follows.
            answer.readFromBuffer(in, 2);
            answer.readFromBuffer(in, 3);
            byte[] body = new byte[(int) answer.getParam3()];
            in.readFully(body);
            assertEquals(0, answer.getRcCode());
            // The flow named by the first field answers with the remaining fields reversed: "a|b"
            // comes back as "b|a".
            assertEquals("trs-echo|b|a", new String(body, StandardCharsets.ISO_8859_1));
        }
    }

    @Test
    public void hookRequestIsAnsweredByTheFlowItNames() throws Exception {
        // The workflow attribute names the flow to run; the output Characteristic "score" is sent
        // empty for the flow to fill.
        byte[] request = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><TransactData workflow=\"hook-score\">"
                + "<Characteristic TrsCritId=\"1\" length=\"20\" format=\"\" type=\"S\" mapping=\"input\" name=\"name\">Smith</Characteristic>"
                + "<Characteristic TrsCritId=\"2\" length=\"3\" format=\"\" type=\"N\" mapping=\"output\" name=\"score\"></Characteristic>"
                + "</TransactData>").getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), hookPort)) {
            socket.setSoTimeout(10000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // Framing is a 4-byte big-endian length from DataOutputStream.writeInt, then the UTF-8
            // bytes; the answer is read with the same framing.
            out.writeInt(request.length);
            out.write(request);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] answer = new byte[in.readInt()];
            in.readFully(answer);
            String xml = new String(answer, StandardCharsets.UTF_8);
            // code="0" on the echoed TransactData element marks success, and the flow fills score
            // with 5 for "Smith".
            assertTrue(xml, xml.contains("<TransactData workflow=\"hook-score\" code=\"0\""));
            assertTrue(xml, xml.contains("name=\"score\">5</Characteristic>"));
        }
    }

    @Test
    public void rowIsRunByTheRemoteWorkflow() throws Exception {
        String answer = drop("bpa", "row.txt", "smith,paris");
        assertTrue(answer, answer.contains("SMITH,PARIS,CHECK"));
    }
}
