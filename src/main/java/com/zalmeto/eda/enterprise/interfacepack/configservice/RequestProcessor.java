/*
 * Turns the Camel message into an HTTP request for the config service, using the
 * ConfigServiceConfiguration carried in the "cxConfigServiceSettings" header. process first saves
 * the original body under the exchange property "message", then sets URI, path, method, content
 * type and correlation ID headers and replaces the body with the configured request body.
 * ResponseProcessor later removes that property and stores the config service result in it.
 */
package com.zalmeto.eda.enterprise.interfacepack.configservice;

import com.zalmeto.eda.enterprise.core.ConfigServiceConfiguration;
import com.zalmeto.eda.enterprise.core.ServiceMetadataHelper;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.runtime.common.service.ServiceContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processor for constructing request based on ConfigServiceConfiguration.
 */
public class RequestProcessor implements Processor {

    private Logger logger = LoggerFactory.getLogger(RequestProcessor.class);

    private static final String X_CORRELATION_ID = "X-Correlation-Id";

    public void process(Exchange exchange) throws Exception {
        Message camelMessage = exchange.getIn();
        // Must run before prepareRequest, because the body is replaced with the config service
        // request.
        exchange.setProperty("message",
                camelMessage.getBody(com.zalmeto.eda.enterprise.core.api.Message.class));

        prepareRequest(camelMessage);

        exchange.setOut(camelMessage);
    }

    private void prepareRequest(Message camelMessage) throws InterfaceBrokerSystemException {
        // removeHeader both reads the settings and drops them from the message that goes out.
        ConfigServiceConfiguration configServiceConfiguration =
                (ConfigServiceConfiguration) camelMessage.removeHeader("cxConfigServiceSettings");

        if (configServiceConfiguration == null) {
            throw new InterfaceBrokerSystemException("23016",
                    new String[] { "Configuration service configuration missing" });
        }

        logger.debug(LoggerUtilities.getSLF4JMessage("Config service configuration [{}]",
                new Object[] {configServiceConfiguration.toString()}));

        camelMessage.setHeader(Exchange.HTTP_URI, configServiceConfiguration.getHostUri());
        camelMessage.setHeader(Exchange.HTTP_PATH, configServiceConfiguration.getPath());
        camelMessage.setHeader(Exchange.HTTP_METHOD, configServiceConfiguration.getMethod());
        camelMessage.setHeader(Exchange.CONTENT_TYPE, configServiceConfiguration.getContentType());
        // Must come before setBody on the next step, since getCorrelationId reads the body as the
        // core Message.
        camelMessage.setHeader(X_CORRELATION_ID, getCorrelationId(camelMessage));

        camelMessage.setBody(configServiceConfiguration.getBody());
    }

    /**
     * @return the first part of the service context's absolute ID, used as correlation ID.
     */
    private String getCorrelationId(Message camelMessage) {
        com.zalmeto.eda.enterprise.core.api.Message message =
                camelMessage.getBody(com.zalmeto.eda.enterprise.core.api.Message.class);

        ServiceContext serviceContext = ServiceMetadataHelper.getServiceContext(
                message);
        // Keeps only the text before the first colon, e.g. "abc:def:1" gives "abc"; an ID without
        // a colon is used whole.
        String correlationId = serviceContext.getAbsoluteId().split(":")[0];
        logger.info("Service Content as X-Correlation-Id: [{}]", correlationId);

        return correlationId;
    }
}
