/*
 * Deploys six flows once into a shared engine, runs them by id and checks the returned message.
 * The sub-flow test also attaches a list appender to the wrapper's logger to see which nodes were
 * logged, and detaches it in finally. The loop tests read the "attempts" count that the Flaky
 * activity leaves in the message.
 */
package com.zalmeto.eda.enterprise.ipf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.core.CoreSystemException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.ipf.activity.LoggingActivityWrapperFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;

/** Sub-flows, loops of ComponentBinding and the logging wrapper, run by the program's engine beans. */
public class SubflowAndLoopTest {

    private static FlowEngine engine;

    @BeforeClass
    public static void deploy() throws Exception {
        engine = new FlowEngine().deploy("child.jpdl.xml", "parent.jpdl.xml", "orphan.jpdl.xml", "retry.jpdl.xml",
                "retry-short.jpdl.xml", "retry-stop.jpdl.xml");
    }

    @AfterClass
    public static void close() {
        engine.close();
    }

    private static Message message(String key, Object value) {
        Message message = new DefaultMessage();
        message.put(key, value);
        return message;
    }

    @Test
    public void subflowRunsTheChildFlowOnTheSameMessage() {
        // The logger name is the factory's package plus ".LoggingActivityWrapper"; the cast to the
        // logback Logger gives access to addAppender.
        Logger wrapperLog = (Logger) LoggerFactory.getLogger(LoggingActivityWrapperFactory.class.getPackage().getName()
                + ".LoggingActivityWrapper");
        ListAppender<ILoggingEvent> logged = new ListAppender<ILoggingEvent>();
        // A logback appender records events only after start().
        logged.start();
        wrapperLog.addAppender(logged);
        try {
            Message result = engine.run("parent", message("data", "banana"));
            // "banana" comes back as "bAnAnA" under "child.data".
            assertEquals("bAnAnA", result.get("child.data"));
            assertNull(result.getException());
        } finally {
            wrapperLog.detachAppender(logged);
        }
        // toString() of the captured events, searched as plain text.
        String log = logged.list.toString();
        assertTrue(log, log.contains("Node [Before the sub-flow] completed"));
        assertFalse("a listener node is not wrapped", log.contains("After the sub-flow"));
    }

    @Test
    public void unknownSubflowFailsWith00034() {
        try {
            engine.run("orphan", message("data", "x"));
            // Thrown outside the catch's type, so it reaches JUnit when no CoreSystemException
            // occurs.
            throw new AssertionError("an unknown sub-flow must fail");
        } catch (CoreSystemException e) {
            assertEquals("00034", e.getErrorCodeAsString());
        }
    }

    @Test
    public void loopRetriesUntilTheDelegateSucceeds() {
        Message result = engine.run("retry", new DefaultMessage());
        // Succeeds on the third attempt and clears the exception.
        assertEquals(3, result.get("attempts"));
        assertNull(result.getException());
    }

    @Test
    public void loopTakesErrorOnceTheLimitIsReached() {
        Message result = engine.run("retry-short", new DefaultMessage());
        // Stops after two attempts with the exception still set.
        assertEquals(2, result.get("attempts"));
        assertNotNull(result.getException());
    }

    @Test
    public void terminatingConditionEndsTheLoopAtTheFirstFailure() {
        Message result = engine.run("retry-stop", message("stop", "yes"));
        // With "stop" present the loop ends after the first failing attempt.
        assertEquals(1, result.get("attempts"));
        assertNotNull(result.getException());
    }
}
