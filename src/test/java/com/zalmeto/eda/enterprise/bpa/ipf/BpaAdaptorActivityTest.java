/*
 * Runs BpaAdaptorActivity against a local engine server on /business. Input is one comma-separated
 * line split into name and city, and the answer is written back using a chosen list of headers.
 * Workflow, user and client ids are read from message keys named in the parameters. One test uses
 * the one-step flow; the other runs the activity directly on an execution that records each
 * transition taken, to show only the error path is followed.
 */
package com.zalmeto.eda.enterprise.bpa.ipf;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalmeto.eda.enterprise.bpa.conversion.DelimitedStringToMapConverterImpl;
import com.zalmeto.eda.enterprise.bpa.conversion.MapToBpaAdaptorDelimitedStringConverter;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.rds.ipf.RdsAdaptorActivityTest;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.bpa.BpaEngineServer;

/**
 * BpaAdaptorActivity calls the remote business execution service over HTTP invoker (stand-in engine);
 * the answered row runs from the started program (StartedProgramAdaptersTest).
 */
public class BpaAdaptorActivityTest {

    /**
     * Shared by all tests; started once before them and stopped after them.
     */
    private static BpaEngineServer engine;

    @BeforeClass
    public static void startEngine() throws Exception {
        engine = new BpaEngineServer();
        engine.start(0);
    }

    @AfterClass
    public static void stopEngine() {
        engine.stop();
    }

    /**
     * Default call: all three response headers and the one-step flow.
     */
    private static Message call(String input) throws Exception {
        return call(input, new String[] {"name", "city", "serviceId"}, null);
    }

    /** With taken given, the step runs on an execution that records every transition taken. */
    private static Message call(String input, String[] responseHeaders, List<String> taken) throws Exception {
        BpaAdaptorActivity activity = new BpaAdaptorActivity(engine.getUrl("/business"));
        activity.setCtxFactory(OneStepFlow.ctxFactory());
        // The request converter splits the input line into name and city.
        activity.setRequestConverter(new DelimitedStringToMapConverterImpl(new String[] {"name", "city"}, ","));
        activity.setResponseConverter(new MapToBpaAdaptorDelimitedStringConverter(responseHeaders, ","));
        // workFlowId, userId and clientId name message keys, so their values come from the entries
        // put below.
        activity.setParams("input_key=input|output_key=output|errorStatus_key=status|workFlowId=workflow|userId=user"
                + "|clientId=client|channelId=IB");
        Message message = new DefaultMessage();
        message.put("input", input);
        message.put("workflow", "CHECK");
        message.put("user", "u1");
        message.put("client", "c1");
        // The activity runs on an execution from RdsAdaptorActivityTest with the message as
        // variable message, and every transition taken is added to the list.
        if (taken != null) {
            Map<String, Object> variables = new HashMap<>();
            variables.put("message", message);
            activity.execute(RdsAdaptorActivityTest.execution(variables, taken));
            return message;
        }
        message.put("taken", OneStepFlow.run(activity, message));
        return message;
    }

    @Test
    public void failedWorkflowTakesErrorWith19203AndTheEngineCode() throws Exception {
        // An empty city makes the workflow fail, expected as status -3 and code 19203 with
        // MISSING:city as the first parameter.
        Message message = call("smith,");

        assertEquals("error", message.get("taken"));
        assertEquals(-3, message.get("status"));
        assertEquals("19203", message.get("error.code"));
        assertEquals("MISSING:city", ((String[]) message.get("error.param"))[0]);
    }

    @Test
    public void successWhoseDataCannotBeConvertedTakesOnlyError() throws Exception {
        List<String> taken = new ArrayList<>();
        // Without serviceId among the response headers, a successful answer cannot be converted;
        // the expected status is -2, the code 19109, and error must be the only transition taken.
        Message message = call("smith,london", new String[] {"name", "city"}, taken);

        assertEquals(Collections.singletonList("error"), taken);
        assertEquals(-2, message.get("status"));
        assertEquals("19109", message.get("error.code"));
    }
}
