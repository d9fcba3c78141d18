/*
 * Runs ATBAdaptor against a local ATB SOAP server started once for the class on a free port. Each
 * test builds a request vector, puts it in a message and runs the adaptor through a one-step flow.
 * The transition taken is stored in the message beside the adaptor's own output, so one map holds
 * everything the assertions check. The tests cover a normal answer, a request the service rejects,
 * and a URL where nothing listens.
 */
package com.zalmeto.eda.enterprise.atb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;
import com.zalmeto.transact.proxy.ws.atb.ApplicantType;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestType;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestTypeVector;
import com.zalmeto.transact.proxy.ws.atb.CallATBResponseType;
import com.zalmeto.transact.proxy.ws.atb.DataSourceInputType;
import com.zalmeto.transact.proxy.ws.atb.DatasourceType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.atb.AtbServer;

/**
 * ATBAdaptor calls the ATB SOAP service (stand-in) through the Axis 1 stub.
 */
public class ATBAdaptorTest {

    /**
     * Shared by all tests; started before the first and stopped after the last.
     */
    private static AtbServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AtbServer();
        // Port 0 lets the system pick a free port; getUrl reports the address actually bound.
        server.start(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * One request in transaction tx-1 with applicant main, whose data source D1 holds surname
     * Smith; a null system name is how the failing test provokes a rejection.
     */
    private static CallATBRequestTypeVector request(String systemName) {
        DatasourceType datasource = new DatasourceType("D1",
                new DataSourceInputType[] {new DataSourceInputType("surname", "Smith")}, null);
        CallATBRequestType request = new CallATBRequestType(new String[] {"a1"}, null,
                new ApplicantType[] {new ApplicantType(new DatasourceType[] {datasource}, "main")}, "profile",
                systemName, "bureau");
        return new CallATBRequestTypeVector(new CallATBRequestType[] {request}, "tx-1");
    }

    /**
     * The factory always points at the running server; a non-null url is added as the atbUrl
     * parameter, and the unreachable test depends on that parameter taking precedence.
     */
    private static Message call(CallATBRequestTypeVector vector, String url) {
        ATBProxyServiceFactory factory = new ATBProxyServiceFactory();
        factory.setAtbUrl(server.getUrl());
        ATBAdaptor adaptor = new ATBAdaptor();
        adaptor.setFactory(factory);
        adaptor.setCtxFactory(OneStepFlow.ctxFactory());
        // Parameters are pipe-separated key=value pairs naming the message keys for the request
        // and the response.
        adaptor.setParams("data_key=atbRequest|result_key=atbResponse" + (url == null ? "" : "|atbUrl=" + url));
        Message message = new DefaultMessage();
        message.put("atbRequest", vector);
        message.put("taken", OneStepFlow.run(adaptor, message));
        return message;
    }

    @Test
    public void requestIsAnsweredByTheService() throws Exception {
        Message message = call(request("SYS"), null);

        assertEquals("success", message.get("taken"));
        CallATBResponseType response = (CallATBResponseType) message.get("atbResponse");
        assertEquals("tx-1", response.getTransaction_id());
        assertEquals(0, response.getResponse()[0].getCode());
        assertEquals("main", response.getResponse()[0].getPulled_data()[0].getApplicant());
        // The service answers each input as name=value, so surname and Smith come back joined.
        assertEquals("surname=Smith", response.getResponse()[0].getPulled_data()[0].getData()[0].getData()[0]);
        assertNull(message.getException());
    }

    @Test
    public void failedCallSetsError01013WithIndexCodeAndMessage() throws Exception {
        Message message = call(request(null), null);

        assertEquals("error", message.get("taken"));
        assertEquals("01013", message.get("error.code"));
        // Three parameters are expected, ending with the service's own message text.
        assertArrayEquals(new String[] {"0", "1", "system_name is missing"}, (String[]) message.get("error.param"));
        assertTrue(message.getException() instanceof CoreBusinessException);
    }

    @Test
    public void unreachableServiceGives15003() throws Exception {
        int closed;
        // Binding an ephemeral loopback port and closing it at the end of the try leaves a port
        // number with no listener, so the call fails to connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        Message message = call(request("SYS"), "http://127.0.0.1:" + closed + "/axis/services/ATBWebService");

        assertEquals("error", message.get("taken"));
        assertEquals("15003", message.get("error.code"));
    }
}
