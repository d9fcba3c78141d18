package com.zalmeto.eda.enterprise.core.camel.processor;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.http.common.DefaultHttpBinding;

/**
 * This class enables developers to modify headers and also obtain the control over the way how messages are servlet response.
 */
public class HttpBinding extends DefaultHttpBinding {

    private static final String ERROR_MESSAGE = "Error executing the request";
    
    /*
     * (non-Javadoc)
     * @see org.apache.camel.http.common.DefaultHttpBinding#doWriteFaultResponse(org.apache.camel.Message, javax.servlet.http.HttpServletResponse, org.apache.camel.Exchange)
     */
    @Override
    public void doWriteFaultResponse(final Message message, final HttpServletResponse response, final Exchange exchange) throws IOException {
        // Without a CamelHttpResponseCode header the status stays at 200.
        int code = 200;

        if (message.getHeader("CamelHttpResponseCode") != null) {
            code = message.getHeader("CamelHttpResponseCode", Integer.class);
        }
        
        response.setStatus(code);

        String contentType = "text/html";
        response.setContentType(contentType);

        // Headers are copied only when a filter strategy is set and does not filter the header.
        // Without a strategy, no headers are copied.
        for (String key : message.getHeaders().keySet()) {
            String value = message.getHeader(key, String.class);

            // use an optional filter to remove headers that should not be
            // propagated
            if (getHeaderFilterStrategy() != null && !getHeaderFilterStrategy().applyFilterToCamelHeaders(key, value, exchange)) {
                response.setHeader(key, value);
            }
        }
        
        // The status code is passed again with fixed text. The container decides the final error
        // body.
        response.sendError(code, ERROR_MESSAGE);
    }
}
