/*
 * Checks how a tenant ID is read from a request and how login and entrance URLs are built. The
 * config helper names a tenant source and key, TenantIDResolverFactory turns those Properties into
 * a resolver, and the resolver reads a header, a cookie or the client certificate of a mock
 * request. OpenAMSSOLoginURLResolver is configured with a default login page, a per-tenant page,
 * an ALL page and ignored query parameters. The tests then expect a URL-encoded goto target,
 * per-tenant page selection and a same-host check on the Referer.
 */
package com.zalmeto.eda.security.api.login.url.resolver.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.security.auth.api.implementation.LightSecurityToken;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class TenantIdAndLoginUrlResolverTest {

	private static Properties config(String source, String key) {
		Properties p = new Properties();
		p.setProperty("com.zalmeto.auth.tenant.id.source", source);
		if (key != null) {
			p.setProperty("com.zalmeto.auth.tenant.id.key", key);
			p.setProperty(CertificateTenantIDResolver.TID_X500_KEY, key);
		}
		return p;
	}

	/**
	 * Loads the certificate stored under alias "signer" from a JKS keystore on the test classpath.
	 * The stream is closed by try-with-resources once it has been loaded.
	 */
	private static X509Certificate clientCertificate() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = TenantIdAndLoginUrlResolverTest.class.getResourceAsStream("/client-cert.jks")) {
			ks.load(in, "changeit".toCharArray());
		}
		return (X509Certificate) ks.getCertificate("signer");
	}

	@Test
	public void tenantIdFromHeaderCertificateAndCookie() throws Exception {
		TenantIDResolverFactory factory = new TenantIDResolverFactory();

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("X-Tenant", "t-header");
		request.setCookies(new Cookie("TENANT", "t-cookie"));
		// Puts the certificate in the standard servlet attribute for a TLS client certificate
		// chain, which is where the certificate source looks.
		request.setAttribute("javax.servlet.request.X509Certificate", new X509Certificate[] { clientCertificate() });

		assertEquals("t-header", factory.getTenantIDResolver(config("httpheader", "X-Tenant")).getTenantId(request));
		// The key "tenant" finds the cookie named "TENANT", so the test expects cookie names to
		// match regardless of case.
		assertEquals("t-cookie", factory.getTenantIDResolver(config("cookie", "tenant")).getTenantId(request));
		assertEquals("tenant1", factory.getTenantIDResolver(config("certificate", "uid")).getTenantId(request));
		assertEquals("Tenant One", factory.getTenantIDResolver(config("certificate", "CN")).getTenantId(request));
		assertEquals("ops@tenant1.example", factory.getTenantIDResolver(config("certificate", "mail")).getTenantId(request));
		assertEquals("EMAILADDRESS=ops@tenant1.example,UID=tenant1,CN=Tenant One,O=Example",
				factory.getTenantIDResolver(config("certificate", "DN")).getTenantId(request));
	}

	@Test
	public void missingOrUnknownSourceGivesNoTenant() throws Exception {
		TenantIDResolverFactory factory = new TenantIDResolverFactory();
		MockHttpServletRequest request = new MockHttpServletRequest();
		// An unknown source yields NullTenantIDResolver. The next lines expect null, not an
		// exception, when the header key is unset or the request has no cookie or certificate.
		assertTrue(factory.getTenantIDResolver(config("nonsense", null)) instanceof NullTenantIDResolver);
		assertNull(factory.getTenantIDResolver(config("httpheader", null)).getTenantId(request));
		assertNull(factory.getTenantIDResolver(config("cookie", "tenant")).getTenantId(request));
		assertNull(factory.getTenantIDResolver(config("certificate", "uid")).getTenantId(request));
	}

	@Test
	public void loginUrlPerTenantWithGotoAndIgnoredParameters() throws Exception {
		OpenAMSSOLoginURLResolver resolver = new OpenAMSSOLoginURLResolver();
		Properties p = config("httpheader", "X-Tenant");
		p.setProperty("com.zalmeto.auth.loginpage", "https://sso.example/login");
		p.setProperty("com.zalmeto.auth.loginpage.ACME", "https://sso.example/acme?realm=acme");
		p.setProperty("com.zalmeto.auth.loginpage.ALL", "https://sso.example/all");
		p.setProperty("com.zalmeto.auth.ignoredQueryParams", "session, debug");
		resolver.configure(p);

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/page");
		request.setServerName("app.example");
		request.setServerPort(8443);
		request.setScheme("https");

		// With no tenant header and a null token, the default page is used. The request's own URL,
		// port 8443 included, is encoded as goto after "?" because the page has no query.
		assertEquals("https://sso.example/login?goto=https%3A%2F%2Fapp.example%3A8443%2Fapp%2Fpage",
				resolver.getLoginURL(request, (LightSecurityToken) null));

		request.addHeader("X-Tenant", "acme");
		// The header value "acme" selects the ACME page, so the tenant lookup ignores case. That
		// page already has a query, so goto is joined with "&".
		assertEquals("https://sso.example/acme?realm=acme&goto=https%3A%2F%2Fapp.example%2Fhome%3Fa%3D1",
				resolver.getLoginURL(request, "https://app.example/home?session=9&a=1&debug=true", null));

		MockHttpServletRequest ajax = new MockHttpServletRequest("POST", "/app/callback");
		ajax.setServerName("app.example");
		ajax.setQueryString("x=1");
		// For an XMLHttpRequest, a Referer on the same host gives the entrance URL, with its
		// encoded query cut off. A Referer naming another host is ignored, and the request's own
		// URL is returned without the query x=1 and without the default port.
		ajax.addHeader("X-Requested-With", "XMLHttpRequest");
		ajax.addHeader("Referer", "http://app.example/app/page%3Fq%3D1");
		assertEquals("http://app.example/app/page", resolver.getEntranceURL(ajax));
		ajax.removeHeader("Referer");
		ajax.addHeader("Referer", "http://evil.example/phish");
		assertEquals("http://app.example/app/callback", resolver.getEntranceURL(ajax));

		// This request has no tenant header, so the tenant can only come from the token. Globex
		// has no page of its own, and the expected result is the bare ALL page with no goto.
		MockHttpServletRequest other = new MockHttpServletRequest();
		LightSecurityToken token = new LightSecurityToken();
		token.setTenantId("globex");
		assertEquals("https://sso.example/all", resolver.getLoginURL(other, "https://sso.example/all?x=1", token));
	}
}
