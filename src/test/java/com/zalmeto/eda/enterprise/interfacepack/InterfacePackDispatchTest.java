/*
 * Runs a data-map request end to end through an extra route of steps, on top of the Camel context
 * and service that LoanPackTest starts. The route direct:loanPackSteps holds
 * InterfacePackDelegateProcessor around ExecutorProcessor. The executor's callback wraps the
 * message in a variables map and runs EndpointRouterActivity, which sends on to "loanPack". The
 * test then checks the status, the recorded transitions and the applicant's last name in the
 * returned data map.
 */
package com.zalmeto.eda.enterprise.interfacepack;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.builder.RouteBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.ea.api.ib.datamap.DefaultInterfaceBrokerDataMapRequest;
import com.zalmeto.eda.ea.api.ib.datamap.InterfaceBrokerDataMapResponse;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.router.CamelRouter;
import com.zalmeto.eda.enterprise.interfacepack.camel.processor.ExecutorProcessor;
import com.zalmeto.eda.enterprise.interfacepack.camel.processor.InterfacePackDelegateProcessor;
import com.zalmeto.eda.enterprise.interfacepack.ipf.EndpointRouterActivity;
import com.zalmeto.eda.enterprise.interfacepack.map.LoanPackTest;
import com.zalmeto.eda.enterprise.rds.ipf.RdsAdaptorActivityTest;

/**
 * InterfaceBrokerServiceDelegator hands a data-map request to the map-based service, which sends it to the route
 * of its interface pack id; there InterfacePackDelegateProcessor and ExecutorProcessor run a flow step,
 * EndpointRouterActivity, which sends the message on through the core router to the example pack "loanPack".
 */
public class InterfacePackDispatchTest {

    /**
     * Filled by the execution that RdsAdaptorActivityTest.execution builds; after one request it
     * must read exactly [success].
     */
    private static final List<String> TAKEN = new ArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        // Reuses the LoanPackTest context and service, so the route added below goes into the same
        // Camel context as direct:loanPack.
        LoanPackTest.start();
        CamelRouter router = new CamelRouter();
        router.setCamelContext(LoanPackTest.camel);
        EndpointRouterActivity step = new EndpointRouterActivity();
        step.setRouter(router);
        step.setRouteName("loanPack");
        // The callback cannot throw checked exceptions, so any failure of the step is rethrown
        // wrapped in IllegalStateException.
        ExecutorProcessor executor = new ExecutorProcessor((Message message) -> {
            Map<String, Object> variables = new HashMap<>();
            variables.put("message", message);
            try {
                step.execute(RdsAdaptorActivityTest.execution(variables, TAKEN));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        executor.setName("send to loanPack");
        InterfacePackDelegateProcessor node = new InterfacePackDelegateProcessor(executor);
        node.setNodeName("step &amp; send");
        // The endpoint name matches the interface pack id that the test sets, so the service sends
        // the request here instead of straight to loanPack.
        LoanPackTest.camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("direct:loanPackSteps").process(node);
            }
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stops the shared context that start borrowed from LoanPackTest.
        LoanPackTest.stop();
    }

    @Test
    public void dataMapRequestRunsThroughTheStepsToThePack() throws Exception {
        InterfaceBrokerServiceDelegator delegator = new InterfaceBrokerServiceDelegator();
        delegator.setDataMapInterfaceBrokerService(LoanPackTest.service);
        DefaultInterfaceBrokerDataMapRequest request = LoanPackTest.request(LoanPackTest.applicant());
        request.setInterfacePackId("loanPackSteps");
        // The delegator hands the request to the map-based service; the response is cast to the
        // data-map type to read its map.
        InterfaceBrokerDataMapResponse response = (InterfaceBrokerDataMapResponse) delegator.execute(request);
        assertEquals(java.util.Arrays.toString(response.getMessages()), InterfaceBrokerResponse.STATUS_CODE_OK,
                response.getStatusCode());
        assertEquals("[success]", TAKEN.toString());
        Map<?, ?> back = (Map<?, ?>) ((Map<?, ?>) response.getResponseDataMap().get("loan")).get("APP");
        // Lee is in the answer only if the message went through the step and then the loanPack
        // route, which builds and parses the request text.
        assertEquals(back.toString(), "Lee", back.get("LN"));
    }
}
