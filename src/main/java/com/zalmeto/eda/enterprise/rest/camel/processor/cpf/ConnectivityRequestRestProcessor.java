/*
 * Turns an incoming HTTP exchange into a ConnectivityRequestRest and sets it as the out body,
 * wrapped in a message, for the later route steps. If Camel has already recorded a caught
 * exception on the exchange, it skips authentication and builds a DefaultMessage that holds the
 * request and that exception. Otherwise it checks the Authorization header with the injected
 * authenticator, then adds the request and the first path parameter to the message it gets back.
 * Authentication failures are packed into a message in the same way rather than thrown. Every body
 * it writes stores the request under "rest.request", which ConnectivityResponseRestProcessor reads
 * back for its log lines.
 */
package com.zalmeto.eda.enterprise.rest.camel.processor.cpf;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.rest.api.cpf.ConnectivityRequestRest;
import com.zalmeto.eda.enterprise.rest.authentication.client.Authenticator;
import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;
import com.zalmeto.eda.enterprise.rest.authentication.util.MessageRestAuthUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.http.common.HttpMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;

public class ConnectivityRequestRestProcessor implements Processor {

    private final Logger log = LoggerFactory.getLogger(ConnectivityRequestRestProcessor.class);

    private Authenticator authenticator;

    /**
     * Same literal that ConnectivityResponseRestProcessor looks up, so the two processors stay in
     * step only while both strings match.
     */
    private static final String REQUEST_REST_KEY = "rest.request";

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        // Only the presence of the caught-exception property matters here, as checked in
        // hasException; its type is never inspected.
        if (hasException(exchange)) {
            handleInvalidExchange(exchange);
            return;
        }
        handleValidExchange(exchange);
    }

    private void handleInvalidExchange(Exchange exchange) {
        ConnectivityRequestRest req = extractConnectivityRequest(exchange.getIn());
        Exception e = exchange.getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class);
        DefaultMessage message = new DefaultMessage();
        message.put(REQUEST_REST_KEY, req);
        message.setException(e);

        log.error(getSLF4JMessage("REST CPF [{}] {} execution is completed with ERROR [{}]", req.getHttpMethod(), req.getHttpUrl(), e.getMessage()), e);

        // The out body replaces what later steps see, so the failure travels on as data instead of
        // as a thrown exception.
        exchange.getOut().setBody(message);
    }

    private void handleValidExchange(Exchange exchange) {
        ConnectivityRequestRest req = extractConnectivityRequest(exchange.getIn());
        // Index 0 refers to the path array built from CamelHttpPath in extractConnectivityRequest;
        // the value is stored below as __ProcessFlowId.
        String processFlowId = req.getPathParamAtIndex(0);
        final String httpMethod;
        final String httpUrl;
        httpMethod = req.getHttpMethod();
        httpUrl = req.getHttpUrl();
        log.info(getSLF4JMessage("REST CPF [{}] {} execution started", httpMethod, httpUrl));
        try {
            String authHeader = (String) exchange.getIn().getHeaders().get("Authorization");
            // The returned message becomes the out body, and the request data is added to it, so
            // the request travels with whatever the authentication step produced.
            Message message = MessageRestAuthUtil.checkAuthentication(null, authHeader, authenticator);
            message.put(REQUEST_REST_KEY, req);
            message.put("__ProcessFlowId", processFlowId);
            exchange.getOut().setBody(message);
        } catch (AuthenticationException e) {
            Message message = new DefaultMessage();
            message.put(REQUEST_REST_KEY, req);
            message.setException(e);

            log.error(getSLF4JMessage("REST CPF [{}] {} execution is completed with ERROR [{}]", httpMethod, httpUrl, e.getMessage()), e);

            exchange.getOut().setBody(message);
        }
    }

    /**
     * Coverts Camel Message to RequestRest
     *
     * @param message Camel Message
     * @return ConnectivityRequestRest as client request
     */
    private ConnectivityRequestRest extractConnectivityRequest(org.apache.camel.Message message) {

        ConnectivityRequestRest connectivityRequestRest = new ConnectivityRequestRest();

        connectivityRequestRest.setBody(message.getBody(HashMap.class));
        connectivityRequestRest.setHeaders(message.getHeaders());

        if (message instanceof HttpMessage) {
            HttpMessage httpMessage = (HttpMessage) message;
            // Only servlet-backed HttpMessage exposes query parameters, and just the first value
            // of each is kept: for ?a=1&a=2, a is stored as 1.
            for (Map.Entry<String, String[]> entry : httpMessage.getRequest().getParameterMap().entrySet()) {
                connectivityRequestRest.addQueryParam(entry.getKey(), entry.getValue()[0]);
            }
        }

        String path = message.getHeader("CamelHttpPath").toString();
        // String.split keeps a leading empty entry but drops trailing ones: "/x/y" gives ["", "x",
        // "y"], while "x/y/" gives ["x", "y"].
        String[] pathArray = path.split("/");
        connectivityRequestRest.setPathParamArray(pathArray);

        return connectivityRequestRest;
    }

    private boolean hasException(Exchange exchange) {
        return exchange.getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class) != null;
    }
}
