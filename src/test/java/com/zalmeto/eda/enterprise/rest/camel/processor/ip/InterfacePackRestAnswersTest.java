/*
 * Checks the answers an InterfacePackRestProcessor gives when it is wired with basic
 * authentication over a simple username/password service. Each case feeds it one Camel exchange
 * and checks the HTTP code, the JSON content type and the "message" entry of the answer body.
 * answer() builds all objects afresh for every call, so the three cases share no state. Each
 * factory gets its properties before afterPropertiesSet() and before getObject(), in the order
 * shown.
 */
package com.zalmeto.eda.enterprise.rest.camel.processor.ip;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultExchange;
import org.junit.Test;

import com.zalmeto.eda.enterprise.rest.authentication.client.AuthenticatorFactory;
import com.zalmeto.eda.enterprise.rest.authentication.provider.AuthenticationServiceFactory;

/**
 * The answers InterfacePackRestProcessor gives before the interface pack runs: 406 for an Accept
 * other than JSON, 415 for a Content-Type other than JSON, 400 for an authenticated call without a body.
 */
public class InterfacePackRestAnswersTest {

    /**
     * Asserts the status code and that the answer is JSON whatever the request asked for, then
     * returns the out body converted to a Map so the caller can pick one entry.
     */
    private Map<?, ?> answer(String accept, String contentType, Object body, int code) throws Exception {
        AuthenticationServiceFactory services = new AuthenticationServiceFactory();
        services.setAuthServiceName("simple");
        Map<String, Object> params = new HashMap<>();
        params.put("simpleUsername", "alice");
        params.put("simplePassword", "s3cret");
        services.setServiceParams(params);
        // The service is built here from the name and params set above, so those setters must come
        // first.
        services.afterPropertiesSet();
        AuthenticatorFactory authenticators = new AuthenticatorFactory();
        authenticators.setAuthService(services.getObject());
        authenticators.setAuthMethod("basic");
        authenticators.afterPropertiesSet();
        InterfacePackRestProcessor processor = new InterfacePackRestProcessor();
        processor.setAuthenticator(authenticators.getObject());

        Exchange exchange = new DefaultExchange(new DefaultCamelContext());
        exchange.getIn().setHeader("Accept", accept);
        exchange.getIn().setHeader("Content-Type", contentType);
        exchange.getIn().setHeader("interfacePackId", "loanPack");
        // The credentials match the simple service params, so the call passes authentication and
        // only the media types or the body decide the answer.
        exchange.getIn().setHeader("Authorization",
            "Basic " + Base64.getEncoder().encodeToString("alice:s3cret".getBytes(StandardCharsets.UTF_8)));
        exchange.getIn().setBody(body);
        processor.process(exchange);
        // The expected code is boxed to an Integer, so the header must hold an Integer and not a
        // String for this to pass.
        assertEquals(code, exchange.getOut().getHeader(Exchange.HTTP_RESPONSE_CODE));
        assertEquals("application/json", exchange.getOut().getHeader(Exchange.CONTENT_TYPE));
        return exchange.getOut().getBody(Map.class);
    }

    @Test
    public void wrongMediaTypesAndMissingBodyAreRefused() throws Exception {
        assertEquals("406 Not Acceptable", answer("text/xml", "text/xml", new HashMap<>(), 406).get("message"));
        assertEquals("415 Unsupported Media Type", answer("*/*", "text/plain", new HashMap<>(), 415).get("message"));
        assertEquals("Request body cannot be empty", answer("application/json", "application/json", null, 400).get("message"));
    }
}
