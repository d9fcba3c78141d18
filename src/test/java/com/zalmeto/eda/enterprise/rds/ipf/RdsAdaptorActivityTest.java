/*
 * Runs RdsAdaptorActivity as a flow step against an in-memory RDS service. The step's execution is
 * a proxy whose variables map holds the message under "message" and whose taken list records each
 * transition. The params tell the activity which message keys hold the client and application ids
 * and where to put the XML result and the error details. A stored record for client1/app1 comes
 * back as XML under "rdsData"; without one the step takes "error" and sets the error code.
 */
package com.zalmeto.eda.enterprise.rds.ipf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.activity.ActivityExecution;
import org.junit.Test;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.utils.action.BaseActionRegistry;
import com.zalmeto.eda.enterprise.utils.action.EncodeAction;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.BaseParser;
import com.zalmeto.eda.rds.api.RdsService;
import com.zalmeto.eda.rds.api.model.DefaultRawAndParsedData;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;

import standin.rds.InMemoryRdsService;

/**
 * RdsAdaptorActivity in a flow step: the stored raw and parsed data of the message's client and application come
 * back from the RDS service as XML (compressed on the wire, restored here) under the output key; nothing stored
 * takes "error".
 */
public class RdsAdaptorActivityTest {

    /**
     * The one EncodeAction is registered both in the action registry and in the parser's action
     * map under "ENCODE", so the attribute context can resolve it by that name.
     */
    private static AttributeContextFactory ctxFactory() {
        EncodeAction encode = new EncodeAction();
        BaseActionRegistry registry = new BaseActionRegistry();
        registry.setActions(Collections.singletonList(encode));
        BaseParser parser = new BaseParser();
        parser.setActionMap(Collections.singletonMap("ENCODE", encode));
        AttributeContextFactory factory = new AttributeContextFactory();
        factory.setParser(parser);
        factory.setActionRegistry(registry);
        return factory;
    }

    private static RdsAdaptorActivity activity(RdsService rds) throws Exception {
        RdsAdaptorActivity activity = new RdsAdaptorActivity();
        activity.setCtxFactory(ctxFactory());
        activity.setRdsService(rds);
        // isRaw and isParsed ask for both sections, and compressLevel=9 sets the compression used
        // on the wire before the activity restores the XML; the *_key params name message entries,
        // not values.
        activity.setParams("clientId_key=client|applicationId_key=app|isRaw=true|isParsed=true|compressLevel=9"
                + "|output_key=rdsData|errorCode_key=error.code|errorParam_key=error.param|errorStatus_key=error.status");
        return activity;
    }

    /** A flow step's execution: the process variables and the transitions taken. */
    public static ActivityExecution execution(Map<String, Object> variables, List<String> taken) {
        // Only getVariable, setVariable, take and getActivityName are answered; any other call
        // throws UnsupportedOperationException with the method's name, so an activity that needs
        // more of the execution fails this test by name.
        return (ActivityExecution) Proxy.newProxyInstance(ActivityExecution.class.getClassLoader(),
                new Class<?>[] {ActivityExecution.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getVariable":
                            return variables.get(args[0]);
                        case "setVariable":
                            variables.put((String) args[0], args[1]);
                            return null;
                        case "take":
                            taken.add((String) args[0]);
                            return null;
                        case "getActivityName":
                            // Every step reports the fixed name "step".
                            return "step";
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    private static Message run(RdsService rds, String app, List<String> taken) throws Exception {
        Message message = new DefaultMessage();
        message.put("client", "client1");
        message.put("app", app);
        Map<String, Object> variables = new HashMap<>();
        variables.put("message", message);
        activity(rds).execute(execution(variables, taken));
        // The message is read back from the variables, so a message the activity stores with
        // setVariable is the one returned.
        return (Message) variables.get("message");
    }

    @Test
    public void storedDataComesBackAsXml() throws Exception {
        InMemoryRdsService store = new InMemoryRdsService();
        DefaultRawAndParsedData data = new DefaultRawAndParsedData();
        data.setClientId("client1");
        data.setApplicationId("app1");
        data.setInterfaceBrokerId("ib-7");
        data.setDataSourceName("loanPack");
        data.setRawRequest("<LoanRequest/>".toCharArray());
        data.setParsedOutputDoc("rate=0.05".toCharArray());
        // The record is stored before the run so that client1/app1 has data to return.
        store.asService().storeRawAndParsedData(data, DefaultServiceContext.newServiceContext());

        List<String> taken = new ArrayList<>();
        Message message = run(store.asService(), "app1", taken);
        assertEquals(Collections.singletonList("success"), taken);
        String xml = (String) message.get("rdsData");
        assertTrue(xml, xml.contains("<ibid>ib-7</ibid>"));
        // The raw request goes into the XML as escaped text, so "<LoanRequest/>" shows up as
        // &lt;LoanRequest/&gt;.
        assertTrue(xml, xml.contains("<raw><request>&lt;LoanRequest/&gt;</request>"));
        assertTrue(xml, xml.contains("<response>rate=0.05</response></parsed>"));
    }

    @Test
    public void nothingStoredTakesError() throws Exception {
        List<String> taken = new ArrayList<>();
        // app2 has no stored record, so exactly one transition, "error", is expected, along with a
        // set error code.
        Message message = run(new InMemoryRdsService().asService(), "app2", taken);
        assertEquals(Collections.singletonList("error"), taken);
        assertFalse(message.get("error.code") == null);
    }
}
