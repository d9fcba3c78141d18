/*
 * Builds the HTTP reply from the DefaultMessage that earlier route steps leave in the body.
 * extractConnectivityResponse picks what to send: an error derived from a stored exception, an
 * error if "rest.response" is missing or of the wrong type, or the ConnectivityResponseRest found
 * there. process copies that object's headers, status code and body onto the out message, using
 * 200 when no code is set. It then logs success or error, using the method and URL of the request
 * that ConnectivityRequestRestProcessor stored under "rest.request".
 */
package com.zalmeto.eda.enterprise.rest.camel.processor.cpf;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.rest.api.cpf.ConnectivityRequestRest;
import com.zalmeto.eda.enterprise.rest.api.cpf.ConnectivityResponseRest;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;

public class ConnectivityResponseRestProcessor implements Processor {

    private final Logger log = LoggerFactory.getLogger(ConnectivityResponseRestProcessor.class);

    @SuppressWarnings("unchecked")
    @Override
    public void process(Exchange exchange) throws InterfaceBrokerSystemException, InterfaceBrokerBusinessException {
        DefaultMessage message = exchange.getIn().getBody(DefaultMessage.class);

        ConnectivityResponseRest connectivityResponseRest = extractConnectivityResponse(message);

        if (connectivityResponseRest != null) {
            // setHeaders replaces the whole out header map, so the response code is set after it;
            // the other way round would lose the code.
            exchange.getOut().setHeaders(connectivityResponseRest.getHeaders());
            if (connectivityResponseRest.getStatusCode() != null) {
                exchange.getOut().setHeader("CamelHttpResponseCode", connectivityResponseRest.getStatusCode());
            } else { // Default is 200
                exchange.getOut().setHeader("CamelHttpResponseCode", 200);
            }
            exchange.getOut().setBody(connectivityResponseRest.getBody());

            // Read back as text so that a single string test covers both an Integer status from
            // the response object and the literal 200.
            final String responseCode = exchange.getOut().getHeader("CamelHttpResponseCode").toString();

            final ConnectivityRequestRest requestRest = (ConnectivityRequestRest) message.getMessageContent().get("rest.request");
            performLogging(requestRest, responseCode);

        }
    }

    private void performLogging(ConnectivityRequestRest requestRest, final String responseCode) {
        // Empty defaults keep the log line printable when no request was stored under
        // "rest.request".
        String httpMethod = "";
        String httpUrl = "";
        if (requestRest != null) {
            httpMethod = requestRest.getHttpMethod();
            httpUrl = requestRest.getHttpUrl();
        }

        // Only exactly "200" counts as success; codes such as 201 or 204 are logged as errors.
        if (responseCode.equals("200")) {
            log.info(getSLF4JMessage("REST CPF [{}] {} execution is completed with SUCCESS [{}]", httpMethod, httpUrl, responseCode));
        } else {
            log.error(getSLF4JMessage("REST CPF [{}] {} execution is completed with ERROR [{}]", httpMethod, httpUrl, responseCode));
        }
    }

    private ConnectivityResponseRest extractConnectivityResponse(DefaultMessage message) {
        Map<String, Object> responseMap = message.getMessageContent();
        Object responseRest = responseMap.get("rest.response");

        // A stored exception wins over any response object. With no exception and no response, the
        // reply is 500.
        if (responseRest == null && message.getException() == null) {
            return constructError("Response is not set in default response key", 500);
        } else if (message.getException() != null) {
            // Example: an exception message containing "[401]" gives status 401 and passes its own
            // text through, while a message with no known marker gives 500 and the fixed generic
            // text.
            int httpResponseStatusCode = getHttpServletResponseStatusCode(message.getException().getMessage());
            String errorMessage = getErrorMessage(message.getException().getMessage(), httpResponseStatusCode);
            return constructError(errorMessage, httpResponseStatusCode);
        }
        // Here responseRest can only be null if an exception was stored, and that case has already
        // returned, so the cast below gets a non-null ConnectivityResponseRest.
        if (!(responseRest instanceof ConnectivityResponseRest) && responseRest != null) {
            return constructError("Response is not in ConnectivityResponseRest format", 500);
        }
        return (ConnectivityResponseRest) responseRest;

    }

    /**
     * The error body is a one-entry map whose "Error" key holds the message.
     */
    private ConnectivityResponseRest constructError(String errorMessage, int httpResponseStatusCode) {

        Map<String, Object> map = new HashMap<>();
        map.put("Error", errorMessage);

        ConnectivityResponseRest connectivityResponseRest = new ConnectivityResponseRest();
        connectivityResponseRest.setBody(map);
        connectivityResponseRest.setStatusCode(httpResponseStatusCode);

        return connectivityResponseRest;
    }

    /**
     * "[00027]" is tested before "[401]", so a message containing both maps to 404. A null message
     * maps to 500.
     */
    private int getHttpServletResponseStatusCode(String errorMessage) {
        if (errorMessage == null) {
            return 500;
        } else if (errorMessage.contains("[00027]")) {
            return 404;
        } else if (errorMessage.contains("[401]")) {
            return 401;
        } else {
            return 500;
        }
    }

    /**
     * Every 500 replaces the exception text with a fixed message. Only 404 and 401 pass the
     * original text to the caller.
     */
    private String getErrorMessage(String errorMessage, int httpResponseStatusCode) {
        if (httpResponseStatusCode == 500) {
            return "An error has occurred. Please check log for details.";
        } else {
            return errorMessage;
        }
    }
}
