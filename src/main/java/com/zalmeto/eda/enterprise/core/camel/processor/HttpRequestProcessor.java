/*
 * Camel processor that turns an incoming HttpServletRequest into a Message. It creates a Message
 * seeded with the service context, lets the HttpRequestService from the configured factory fill
 * it, and sets it as the out body. A failed Message also marks the out message as a fault. A
 * CoreBusinessException with code 00035 additionally sets CamelHttpResponseCode to 405, which
 * HttpBinding.doWriteFaultResponse reads; without that header, that method uses 200.
 */
package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.HttpRequestService;
import com.zalmeto.eda.enterprise.core.api.HttpRequestServiceFactory;
import com.zalmeto.eda.enterprise.core.api.Message;

import javax.servlet.http.HttpServletRequest;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpRequestProcessor extends EndPointProcessor {

    private static final Logger LOG = LoggerFactory.getLogger(HttpRequestProcessor.class);

    /**
     * Must be set before process runs, since process calls getInstance on it with no null check.
     */
    private HttpRequestServiceFactory serviceFactory;

    public void setServiceFactory(HttpRequestServiceFactory serviceFactory) {
        this.serviceFactory = serviceFactory;
    }

    /*
     * (non-Javadoc)
     * @see org.apache.camel.Processor#process(org.apache.camel.Exchange)
     */
    @Override
    public void process(Exchange exchange) throws Exception {

        LOG.info("Incoming request to HttpRequestProcessor.");

        HttpServletRequest request = exchange.getIn().getBody(HttpServletRequest.class);
        Message msg = createMessageStuffedWithServiceContext(exchange);

        HttpRequestService service = serviceFactory.getInstance();

        service.execute(msg, request);
        // The out body is set to the Message in both cases, so the fault handling can still read
        // it.
        if (msg.isFailed()) {
            setHttpResponseCode(exchange, msg);
            exchange.getOut().setFault(true);
        }

        exchange.getOut().setBody(msg);
    }

    private void setHttpResponseCode(Exchange exchange, Message message){
        // The instanceof check comes first, so a null exception or another exception type leaves
        // the response code header unset.
        if (message.getException() instanceof CoreBusinessException &&
                ((CoreBusinessException) message.getException()).getErrorCode().getCode().equals("00035")){
            // unsupported HTTP method maps to 405 Method Not Allowed
            exchange.getOut().setHeader("CamelHttpResponseCode", 405);
        }
    }
}
