/*
 * Checks which service context id EndPointInterceptor puts into the SLF4J MDC when it processes an
 * exchange coming from a direct endpoint. A header on the incoming message takes precedence.
 * Otherwise the id comes from the ServiceContext stored in a DefaultMessage body, and with neither
 * one a new context is created. In the last two cases the context is also placed on the exchange
 * as the property serviceContext. The MDC entry is bound to the thread, so it is removed after
 * each test.
 */
package com.zalmeto.eda.runtime.common.mdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultExchange;
import org.junit.After;
import org.junit.Test;
import org.slf4j.MDC;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.ServiceMetadataHelper;
import com.zalmeto.eda.enterprise.core.camel.processor.EndPointInterceptor;
import com.zalmeto.eda.enterprise.logging.CxKey;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * The service context id in the logging context (MDC) at a route's entry, as the example's entry routes put
 * EndPointInterceptor first: from the caller's header, else from the service context the message carries.
 */
public class EndPointInterceptorMdcTest {

    /**
     * MDC values stay on the test thread, and without this removal one test could read the id left
     * by another.
     */
    @After
    public void clear() {
        MdcHandler.getInstance().remove(CxKey.SERVICE_CONTEXT_ID);
    }

    private static Exchange exchange() {
        DefaultCamelContext camel = new DefaultCamelContext();
        Exchange exchange = new DefaultExchange(camel);
        // A from endpoint is set so the exchange looks like one that has just entered a route.
        exchange.setFromEndpoint(camel.getEndpoint("direct:entry"));
        return exchange;
    }

    @Test
    public void headerOfTheCallerWins() throws Exception {
        Exchange exchange = exchange();
        // The header is named after the MDC key itself, and its value lands unchanged in the MDC.
        exchange.getIn().setHeader(CxKey.SERVICE_CONTEXT_ID.getName(), "caller-42");
        new EndPointInterceptor().process(exchange);
        assertEquals("caller-42", MDC.get(CxKey.SERVICE_CONTEXT_ID.getName()));
    }

    @Test
    public void elseTheMessagesServiceContextOrANewOne() throws Exception {
        ServiceContext context = DefaultServiceContext.newServiceContext();
        DefaultMessage message = new DefaultMessage();
        ServiceMetadataHelper.setServiceContext(message, context);
        Exchange exchange = exchange();
        exchange.getIn().setBody(message);
        new EndPointInterceptor().process(exchange);
        assertEquals(context.getAbsoluteId(), MDC.get(CxKey.SERVICE_CONTEXT_ID.getName()));
        // The very object stored in the message is put on the exchange.
        assertSame(context, exchange.getProperty("serviceContext"));

        Exchange bare = exchange();
        // With no header and no body the interceptor makes a context of its own, and the MDC holds
        // that context's absolute id.
        new EndPointInterceptor().process(bare);
        assertNotNull(bare.getProperty("serviceContext"));
        assertEquals(((ServiceContext) bare.getProperty("serviceContext")).getAbsoluteId(),
                MDC.get(CxKey.SERVICE_CONTEXT_ID.getName()));
    }
}
