/*
 * Base for endpoint processors that start a fresh Message carrying a service context.
 * handleServiceContext takes the context left in the "serviceContext" exchange property, as
 * EndPointInterceptor stores it. It copies that context into the Message metadata and the MDC,
 * then removes the property. Without the property, a new context is generated and a warning is
 * logged. HttpRequestProcessor calls createMessageStuffedWithServiceContext at the start of its
 * process method.
 */
package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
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
 * 
 * Generic endpoint processor. Provide initiation of Service Context and MDC. 
 *
 */
public abstract class EndPointProcessor implements Processor {
    private static final transient Logger LOGGER = LoggerFactory.getLogger(EndPointProcessor.class);

    protected Message createMessageStuffedWithServiceContext(final Exchange exchange) {
        Message cxMessage = new DefaultMessage();
        handleServiceContext(exchange, cxMessage);
        return cxMessage;
    }

    protected void handleServiceContext(final Exchange exchange, final Message message) {
        // A property holding a value of another type fails this cast with ClassCastException.
        ServiceContext serviceContext = (ServiceContext) exchange.getProperty("serviceContext");
        if (isNotNull(serviceContext)) {
            MdcHandler.getInstance().put(CxKey.SERVICE_CONTEXT_ID, serviceContext.getAbsoluteId());
            ServiceMetadataHelper.setServiceContext(message, serviceContext);
            // With the property removed, a second call on the same exchange takes the
            // missing-context path and gets a new id.
            exchange.removeProperties("serviceContext");
        } else {
            handleMissingServiceContext(message);
        }
    }

    /**
     * Subclasses may override this fallback; the default stores a new context in the message and
     * the MDC before warning.
     */
    protected void handleMissingServiceContext(final Message message) {
        final ServiceContext serviceContext = DefaultServiceContext.newServiceContext();
        ServiceMetadataHelper.setServiceContext(message, serviceContext);
        MdcHandler.getInstance().put(CxKey.SERVICE_CONTEXT_ID, serviceContext.getAbsoluteId());
        LOGGER.warn("Service context not found. New service context is generated.");
    }

    /**
     * Returns true if the service context is not null.
     * @param serviceContext
     *
     * @return true if not null
     */
    private boolean isNotNull(final ServiceContext serviceContext) {
        return serviceContext != null;
    }

}
