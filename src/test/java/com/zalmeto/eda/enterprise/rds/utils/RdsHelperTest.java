package com.zalmeto.eda.enterprise.rds.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.util.List;

import org.apache.http.impl.client.HttpClientBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;

import com.sun.net.httpserver.HttpServer;
import com.zalmeto.eda.ea.api.ib.datamap.DefaultInterfaceBrokerDataMapRequest;
import com.zalmeto.eda.enterprise.rds.utils.builder.RdsContext;
import com.zalmeto.eda.enterprise.rds.utils.builder.RdsContextFactory;
import com.zalmeto.eda.rds.api.RdsService;
import com.zalmeto.eda.rds.api.model.RawAndParsedData;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;

import standin.rds.InMemoryRdsService;

/**
 * Storage of an interface pack's raw and parsed data: RdsHelper reads the records out of the RDS XML and stores
 * each through the RDS service named by the request's URL, over Spring HTTP invoker (RdsServiceLookup,
 * RdsServiceProxyFactory), here to the in-memory RDS stand-in.
 */
public class RdsHelperTest {

    private static final InMemoryRdsService RDS = new InMemoryRdsService();
    private static HttpServer server;
    private static String url;

    @BeforeClass
    public static void exportRds() throws Exception {
        SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
        exporter.setService(RDS.asService());
        exporter.setServiceInterface(RdsService.class);
        // afterPropertiesSet prepares the exporter and must run before it serves requests.
        exporter.afterPropertiesSet();
        // Port 0 lets the system pick a free port; the URL is built from the bound port after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The exporter is itself an HttpHandler, so it serves the /rds context directly.
        server.createContext("/rds", exporter);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rds";
        RdsServiceProxyFactory factory = new RdsServiceProxyFactory(HttpClientBuilder.create());
        RdsServiceLookup.getInstance().setRdsServiceProxyFactory(factory);
        // The default service is a proxy built for the same URL that the request in context()
        // carries.
        RdsServiceLookup.getInstance().setDefaultRdsService(factory.build(url));
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static RdsContext context() {
        DefaultInterfaceBrokerDataMapRequest request = new DefaultInterfaceBrokerDataMapRequest();
        request.setInterfacePackId("loanPack");
        request.setClientId("client1");
        request.setApplicationId("app1");
        request.setRdsServiceUrl(url);
        // The context binds the request's ids and RDS URL together with a service context and the
        // call id "call-1".
        return RdsContextFactory.newRDSContext(request, DefaultServiceContext.newServiceContext(), "call-1");
    }

    @Test
    public void recordsOfTheXmlAreStoredThroughTheService() throws Exception {
        // One record nested under application, transaction and enrichmentCall, each level with its
        // own refId; the record carries ibid, name and raw and parsed request/response pairs.
        String xml = "<application><refId>app1</refId><transaction><refId>tx1</refId><enrichmentCall><refId>ec1</refId>"
                + "<record><ibid>ib-7</ibid><name>loanPack</name>"
                + "<raw><request>RAW-REQ</request><response>RAW-RESP</response></raw>"
                + "<parsed><request>P-REQ</request><response>P-RESP</response></parsed>"
                + "</record></enrichmentCall></transaction></application>";
        RdsHelper.storeUncompressedRawAndParsedXmlData(xml, context());

        List<RawAndParsedData> stored = RDS.getRawAndParsedData();
        // One record in the XML yields exactly one stored entry.
        assertEquals(1, stored.size());
        RawAndParsedData data = stored.get(0);
        assertEquals("ib-7", data.getInterfaceBrokerId());
        assertEquals("RAW-REQ", new String(data.getRawRequest()));
        org.junit.Assert.assertTrue(new String(data.getParsedOutputDoc()).contains("P-RESP"));
        // The client id comes from the request in context(), since the XML carries none.
        assertEquals("client1", data.getClientId());
    }

    @Test
    public void queriesTheStandInDoesNotHoldFailOverTheWire() {
        try {
            RdsServiceLookup.getInstance().lookupRdsService().queryAllDataAsXmlString("client1", "app1",
                    DefaultServiceContext.newServiceContext());
            fail();
        } catch (Exception expected) {
            assertEquals(UnsupportedOperationException.class, expected.getClass());
        }
    }
}
