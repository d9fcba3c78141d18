/*
 * Checks the routers made by SecureRouterFactory against a fake downstream router that only
 * records route names. The factory reads the current token from a thread-local context when a
 * message is sent. Each test sets the token on the context after the router is created, and the
 * results show the token is looked up per send, not captured at creation. The first test sets a
 * custom message key; the second leaves the key unset and shows the token under security.token.
 */
package com.zalmeto.eda.enterprise.authentication.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.zalmeto.eda.enterprise.authentication.exception.NoSecurityTokenException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.router.Router;
import com.zalmeto.eda.framework.security.internal.ThreadLocalSecurityTokenContext;
import com.zalmeto.eda.security.auth.api.implementation.LightSecurityToken;

/**
 * The routers of {@link SecureRouterFactory}: the thread's token travels in the message under the configured
 * key and is cleared from the thread; with a token required, a send without one never reaches the route.
 */
public class SecureRouterFactoryTest {

    /**
     * Route names reaching the fake router; JUnit makes a new instance per test, so the list
     * starts empty each time.
     */
    private final List<String> routed = new ArrayList<>();
    /**
     * Both overloads only record the route name, so message contents are checked on the message
     * objects themselves.
     */
    private final Router routes = new Router() {
        @Override
        public void sendMessageToRoute(String routeName, Message message) {
            routed.add(routeName);
        }

        @Override
        public void sendMessageToRoute(String routeName, Message message, Map<String, Object> headers) {
            routed.add(routeName);
        }
    };

    @Test
    public void tokenOfTheThreadGoesIntoTheMessageOnce() throws Exception {
        ThreadLocalSecurityTokenContext context = new ThreadLocalSecurityTokenContext();
        SecureRouterFactory factory = new SecureRouterFactory(context, routes);
        factory.setSecurityTokenKey("token");
        Router router = factory.create();
        LightSecurityToken token = new LightSecurityToken();
        context.setCurrentLightSecurityToken(token);

        Message first = new DefaultMessage();
        router.sendMessageToRoute("flowA", first);
        assertSame(token, first.get("token"));
        // The first send clears the context, so the second message gets no token; it is still
        // routed because a token is not required here, giving two routed sends.
        assertNull("the token is taken from the thread", context.getCurrentLightSecurityToken());

        Message second = new DefaultMessage();
        router.sendMessageToRoute("flowA", second);
        assertNull(second.get("token"));
        assertEquals(2, routed.size());
    }

    @Test
    public void requiredTokenRefusesASendWithoutOne() throws Exception {
        ThreadLocalSecurityTokenContext context = new ThreadLocalSecurityTokenContext();
        SecureRouterFactory factory = new SecureRouterFactory(context, routes);
        // No key is set in this test, so the token is expected under the default key
        // security.token.
        factory.setSecurityTokenRequired(true);
        Router router = factory.create();
        try {
            router.sendMessageToRoute("flowA", new DefaultMessage(), null);
            fail("sent without a token");
        } catch (NoSecurityTokenException expected) {
            // The refused send must not reach the route at all.
            assertTrue(routed.isEmpty());
        }
        context.setCurrentLightSecurityToken(new LightSecurityToken());
        Message message = new DefaultMessage();
        router.sendMessageToRoute("flowA", message, null);
        assertTrue(message.get("security.token") instanceof LightSecurityToken);
        // One routed send proves the refused attempt was never counted.
        assertEquals(1, routed.size());
    }
}
