package com.zalmeto.eda.enterprise.atb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.atb.camel.processor.ATBProxyServiceComponent;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.transact.proxy.ws.atb.ApplicantType;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestType;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestTypeVector;
import com.zalmeto.transact.proxy.ws.atb.CallATBResponseType;
import com.zalmeto.transact.proxy.ws.atb.DataSourceInputType;
import com.zalmeto.transact.proxy.ws.atb.DatasourceType;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultExchange;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.atb.AtbServer;

/**
 * The ATB processor calls the ATB SOAP service (stand-in) through the Axis 1 stub.
 */
public class ATBProxyServiceComponentTest {

    private static AtbServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AtbServer();
        server.start(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static CallATBRequestTypeVector request(String systemName) {
        DatasourceType datasource = new DatasourceType("D1",
                new DataSourceInputType[] {new DataSourceInputType("surname", "Smith")}, null);
        CallATBRequestType request = new CallATBRequestType(new String[] {"a1"}, null,
                new ApplicantType[] {new ApplicantType(new DatasourceType[] {datasource}, "main")}, "profile",
                systemName, "bureau");
        return new CallATBRequestTypeVector(new CallATBRequestType[] {request}, "tx-1");
    }

    private static Message call(CallATBRequestTypeVector vector) throws Exception {
        ATBProxyServiceFactory factory = new ATBProxyServiceFactory();
        factory.setAtbUrl(server.getUrl());
        ATBProxyServiceComponent component = new ATBProxyServiceComponent();
        component.setFactory(factory);
        component.setInputKey("atbRequest");
        component.setOutputKey("atbResponse");
        Message message = new DefaultMessage();
        message.put("atbRequest", vector);
        Exchange exchange = new DefaultExchange(new DefaultCamelContext());
        exchange.getIn().setBody(message);
        component.process(exchange);
        return (Message) exchange.getOut().getBody();
    }

    @Test
    public void requestIsAnsweredByTheService() throws Exception {
        Message message = call(request("SYS"));

        CallATBResponseType response = (CallATBResponseType) message.get("atbResponse");
        assertEquals("tx-1", response.getTransaction_id());
        assertEquals(0, response.getResponse()[0].getCode());
        assertEquals("main", response.getResponse()[0].getPulled_data()[0].getApplicant());
        assertEquals("surname=Smith", response.getResponse()[0].getPulled_data()[0].getData()[0].getData()[0]);
        assertNull(message.getException());
    }

    @Test
    public void failedCallSetsError01013WithIndexCodeAndMessage() throws Exception {
        Message message = call(request(null));

        assertTrue(message.getException() instanceof CoreBusinessException);
        CoreBusinessException error = (CoreBusinessException) message.getException();
        assertEquals("01013", error.getErrorCodeAsString());
        assertEquals("0", error.getErrorParams()[0]);
        assertEquals("1", error.getErrorParams()[1]);
        assertEquals("system_name is missing", error.getErrorParams()[2]);
    }
}
