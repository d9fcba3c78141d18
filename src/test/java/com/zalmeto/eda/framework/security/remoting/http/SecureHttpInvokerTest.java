/*
 * Runs a Jetty server on a free local port with two HTTP invoker exporters and calls them through
 * Spring proxies whose request executor sends the token held in a shared client context. The
 * `/secure` exporter runs the call whenever a token arrives. The `/validating` exporter also
 * checks the token against the registered authentication services. The one-user login service and
 * registry are built once in `start`, and the tests swap the client token between calls. The
 * remote service returns the user ID it finds in the server context, so each answer shows which
 * token the exporter accepted.
 */
package com.zalmeto.eda.framework.security.remoting.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;
import com.zalmeto.eda.framework.security.interfaces.LightSecurityTokenContextType;
import com.zalmeto.eda.framework.security.internal.StaticBasicSecurityTokenContext;
import com.zalmeto.eda.framework.security.internal.ThreadLocalSecurityTokenContext;
import com.zalmeto.eda.framework.security.internal.WebLightSecurityToken;
import com.zalmeto.eda.framework.security.internal.auth.InMemoryLoginService;
import com.zalmeto.eda.framework.security.internal.auth.InternalAuthenticationService;
import com.zalmeto.eda.security.auth.api.implementation.AuthenticationServiceRegistry;
import com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationService;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;

/**
 * Both exporters on Jetty, called through the secure request executor.
 */
public class SecureHttpInvokerTest {

	/** The remote service: answers with the user of the token the exporter put into the context. */
	public interface WhoAmI {
		String whoAmI();
	}

	/**
	 * Shared by all tests; set in `start` and stopped in `stop`.
	 */
	private static Server server;
	/**
	 * Holds the port the connector actually bound, because port 0 is requested.
	 */
	private static String baseUrl;
	private static InMemoryLoginService loginService;
	/**
	 * Used by the validating test to log in and get a token of a live session.
	 */
	private static InternalAuthenticationService authenticationService;
	/** Client side: the token sent with every call. */
	private static final ILightSecurityTokenContext CLIENT_CONTEXT = new StaticBasicSecurityTokenContext();

	/**
	 * `service` here may only throw `IOException`, so a `ServletException` from the exporter is
	 * wrapped to surface through the servlet container.
	 */
	private static HttpServlet servlet(HttpInvokerServiceExporter exporter) {
		return new HttpServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				try {
					exporter.handleRequest(req, resp);
				} catch (javax.servlet.ServletException e) {
					throw new IOException(e);
				}
			}
		};
	}

	/**
	 * The service reads the token from the same server context the exporter was built with, so it
	 * returns whichever token the exporter placed there for the current request.
	 * `afterPropertiesSet` must follow the setters, or the exporter has no proxy to invoke.
	 */
	private static HttpInvokerServiceExporter export(HttpInvokerServiceExporter exporter, ILightSecurityTokenContext serverContext) {
		exporter.setServiceInterface(WhoAmI.class);
		exporter.setService((WhoAmI) () -> serverContext.getCurrentLightSecurityToken().getUserId());
		exporter.afterPropertiesSet();
		return exporter;
	}

	@BeforeClass
	public static void start() throws Exception {
		loginService = new InMemoryLoginService();
		// One user, alice with password secret in tenant t1, is the only login the validating
		// exporter can accept.
		loginService.addUser("t1", "alice", "secret", "users");
		authenticationService = new InternalAuthenticationService();
		authenticationService.setLoginService(loginService);
		AuthenticationServiceRegistry registry = new AuthenticationServiceRegistry();
		// The registry lists only this authentication service; the validating exporter checks
		// tokens through it.
		registry.setRegisteredAuthenticationServices(Collections.<IAuthenticationService>singletonList(authenticationService));

		ThreadLocalSecurityTokenContext serverContext = new ThreadLocalSecurityTokenContext();
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port; `getLocalPort` reads it after `server.start()`.
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(new ServletHolder(servlet(export(new SecureHttpInvokerServiceExporter(serverContext), serverContext))), "/secure");
		handler.addServlet(new ServletHolder(servlet(export(
				new ValidatingSecureHttpInvokerServiceExporter(serverContext, registry), serverContext))), "/validating");
		server.setHandler(handler);
		server.start();
		baseUrl = "http://127.0.0.1:" + connector.getLocalPort();

		// Registered under `LIGHT_SECURITY`, the same type the executor in `client` is set to, so
		// every proxy call sends the token in `CLIENT_CONTEXT`.
		SecurityTokenContext.setLightSecurityTokenContext(LightSecurityTokenContextType.LIGHT_SECURITY, CLIENT_CONTEXT);
	}

	@AfterClass
	public static void stop() throws Exception {
		// The context is static, so the last token is cleared for later test classes.
		CLIENT_CONTEXT.setCurrentLightSecurityToken(null);
		server.stop();
	}

	/**
	 * A fresh proxy per call; the executor reads the client token at request time, so the token
	 * set just before the call is the one sent.
	 */
	private static WhoAmI client(String path) {
		SecureCommonsHttpInvokerRequestExecutor executor = new SecureCommonsHttpInvokerRequestExecutor();
		executor.setLightSecurityTokenContextType(LightSecurityTokenContextType.LIGHT_SECURITY);
		HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
		proxy.setServiceUrl(baseUrl + path);
		proxy.setServiceInterface(WhoAmI.class);
		proxy.setHttpInvokerRequestExecutor(executor);
		proxy.afterPropertiesSet();
		return (WhoAmI) proxy.getObject();
	}

	/**
	 * A refused call surfaces as a `RemoteAccessException` whose cause text carries the 403
	 * status.
	 */
	private static void assertForbidden(WhoAmI client) {
		try {
			client.whoAmI();
			fail("call accepted");
		} catch (RemoteAccessException e) {
			assertTrue(String.valueOf(e.getCause()), String.valueOf(e.getCause()).contains("403"));
		}
	}

	@Test
	public void callWithTokenRunsAndCallWithoutIsRefused() {
		// A token built by hand, with no session behind it, is enough for `/secure`.
		WebLightSecurityToken token = new WebLightSecurityToken();
		token.setUserId("bob");
		CLIENT_CONTEXT.setCurrentLightSecurityToken(token);
		assertEquals("bob", client("/secure").whoAmI());

		CLIENT_CONTEXT.setCurrentLightSecurityToken(null);
		assertForbidden(client("/secure"));
	}

	@Test
	public void validatingExporterAcceptsOnlyTokensOfALiveSession() throws Exception {
		// A real login yields a token whose SSO session exists, so `/validating` accepts it.
		ILightSecurityToken token = authenticationService.login("alice", "secret", "t1");
		CLIENT_CONTEXT.setCurrentLightSecurityToken(token);
		assertEquals("alice", client("/validating").whoAmI());

		// Same user, tenant and service type as the real token, but an SSO id with no session, so
		// validation refuses it.
		WebLightSecurityToken forged = new WebLightSecurityToken();
		forged.setUserId("alice");
		forged.setTenantId("t1");
		forged.setServiceType(InternalAuthenticationService.SERVICE_TYPE);
		forged.setSsoTokenId("no-such-session");
		CLIENT_CONTEXT.setCurrentLightSecurityToken(forged);
		assertForbidden(client("/validating"));

		CLIENT_CONTEXT.setCurrentLightSecurityToken(null);
		assertForbidden(client("/validating"));
	}
}
