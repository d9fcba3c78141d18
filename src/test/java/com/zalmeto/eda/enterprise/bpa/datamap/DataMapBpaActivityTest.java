/*
 * Runs DataMapBpaActivity against a local engine server through an HTTP invoker proxy on
 * /business. Each call builds a new proxy and activity, registers a processor and a validator for
 * service CHECK only, and runs one step. The service id is taken out of the data map before the
 * map is sent. Tests cover a full answer, an absent characteristic reported by the engine, and a
 * service with no processor.
 */
package com.zalmeto.eda.enterprise.bpa.datamap;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BusinessExecutionService;
import com.zalmeto.eda.enterprise.bpa.validation.NullColumnHeaderValidator;
import com.zalmeto.eda.enterprise.bpa.validation.api.ColumnHeaderValidator;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

import stub.bpa.BpaEngineServer;

/**
 * DataMapBpaActivity sends a data map, completed with the service's characteristics, to the remote
 * business execution service (stand-in engine) and returns the last output map.
 */
public class DataMapBpaActivityTest {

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
     * Only CHECK is configured: its processor lists name and city as characteristics and its
     * validator accepts any headers, so OTHER finds neither.
     */
    private static Message call(Map<String, String> data) throws Exception {
        HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
        proxy.setServiceUrl(engine.getUrl("/business"));
        proxy.setServiceInterface(BusinessExecutionService.class);
        proxy.afterPropertiesSet();
        DataMapBpaActivity activity = new DataMapBpaActivity();
        activity.setBpsExecutionService((BusinessExecutionService) proxy.getObject());
        activity.setRequestDataMapProcessorMap(Collections.singletonMap("CHECK",
                new RequestDataMapProcessor(Arrays.asList("name", "city"))));
        activity.setServiceIddValidatorsMap(Collections.<String, ColumnHeaderValidator>singletonMap("CHECK",
                new NullColumnHeaderValidator()));
        activity.setCtxFactory(OneStepFlow.ctxFactory());
        // Error code, parameters and status are set to the keys the assertions read from the
        // message.
        activity.setParams("serviceId_key=service|userId_key=user|clientId_key=client|channelId_key=channel"
                + "|input_key=data|output_key=result|errorCode_key=error.code|errorParam_key=error.param"
                + "|errorStatus_key=error.status|user=u1|client=c1|channel=IB");
        Message message = new DefaultMessage();
        // remove changes the caller's map, so only characteristics remain in the map sent to the
        // engine.
        message.put("service", data.remove("service"));
        message.put("data", data);
        message.put("taken", OneStepFlow.run(activity, message));
        return message;
    }

    /**
     * Builds a map from alternating keys and values; an odd count fails with
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> data(String... keyValues) {
        Map<String, String> data = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    @Test
    public void dataMapIsRunByTheRemoteService() throws Exception {
        Message message = call(data("service", "CHECK", "name", "smith", "city", "paris"));

        assertEquals("success", message.get("taken"));
        // The answer upper-cases each value and adds serviceId CHECK as a third entry.
        assertEquals(data("name", "SMITH", "city", "PARIS", "serviceId", "CHECK"), message.get("result"));
    }

    @Test
    public void absentCharacteristicIsSentEmptyAndTheFailureGives19203() throws Exception {
        // city is absent, so per the test name it is sent empty; the engine then reports
        // MISSING:city, mapped to code 19203.
        Message message = call(data("service", "CHECK", "name", "smith"));

        assertEquals("error", message.get("taken"));
        assertEquals("19203", message.get("error.code"));
        assertEquals("MISSING:city", ((String[]) message.get("error.param"))[0]);
    }

    @Test
    public void unknownServiceGives19206() throws Exception {
        // OTHER has no configured processor, which gives code 19206.
        Message message = call(data("service", "OTHER", "name", "smith"));

        assertEquals("error", message.get("taken"));
        assertEquals("19206", message.get("error.code"));
    }
}
