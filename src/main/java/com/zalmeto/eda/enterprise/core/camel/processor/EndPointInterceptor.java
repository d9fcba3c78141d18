/*
 * Camel processor run at an endpoint to put the service context id into the MDC for logging. It
 * first looks for a String id in the in header named by CxKey.SERVICE_CONTEXT_ID. Only when none
 * is found does it take the context from the Message body's service metadata, or create a new one,
 * and store it in the exchange property "serviceContext". EndPointProcessor.handleServiceContext
 * later reads that property and removes it. For patterns that can carry an out message, the in
 * message is also set as the out message.
 */
package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.core.ServiceMetadataHelper;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.logging.CxKey;
import com.zalmeto.eda.runtime.common.mdc.MdcHandler;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Intercept to generate service context id.
 *
 */
public class EndPointInterceptor implements Processor {

    private static final Logger LOGGER = LoggerFactory.getLogger(EndPointInterceptor.class);

    @Override
    public void process(Exchange exchange) throws Exception {
        // On the header path no "serviceContext" property is set here, so EndPointProcessor
        // generates its own context unless something else set the property.
        if (!handleServiceContextInHeader(exchange)) {
            handleServiceContextInMessage(exchange);
        }
        if (exchange.getPattern().isOutCapable()) {
            exchange.setOut(exchange.getIn());
        }

        LOGGER.debug("Intercepted Endpoint [{}]", exchange.getFromEndpoint().getEndpointUri());

    }

    /**
     * @param exchange
     * @return true if the header holds a String service context id, which is put into the MDC;
     *         false otherwise, so the service context should be taken from the message.
     */
    private boolean handleServiceContextInHeader(final Exchange exchange) {
        boolean result = false;
        Object serviceContext = exchange.getIn().getHeader(CxKey.SERVICE_CONTEXT_ID.getName());

        // A null or non-String header value fails this test and sends processing to the message
        // path.
        if (serviceContext instanceof String) {
            setServiceContextIdInMdc(serviceContext.toString());
            result = true;
        }

        return result;
    }

    private void handleServiceContextInMessage(final Exchange exchange) {
        ServiceContext serviceContext = generateServiceContext(exchange);
        setServiceContextIdInMdc(serviceContext.getAbsoluteId());
        exchange.setProperty("serviceContext", serviceContext);
    }

    private ServiceContext generateServiceContext(final Exchange exchange) {
        ServiceContext serviceContext = null;
        Message message = exchange.getIn().getBody(Message.class);
        // When no Message is obtained from the body, or the Message holds no service context, a
        // new context is created below.
        if(null != message) {
            serviceContext = ServiceMetadataHelper.getServiceContext(message);
        }
        if(null == serviceContext) {
            serviceContext = DefaultServiceContext.newServiceContext();
        }
        return serviceContext;
    }

    private void setServiceContextIdInMdc(final String serviceContextId) {
        MdcHandler.getInstance().put(CxKey.SERVICE_CONTEXT_ID, serviceContextId);
    }

}
