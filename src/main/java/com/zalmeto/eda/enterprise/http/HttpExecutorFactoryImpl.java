/*
 * Turns an HttpRequest's settings into an Apache HttpClient and wraps it in an
 * HttpCallExecutorImpl. create calls buildHttpClient, which assembles request, socket and
 * connection configs, plugs in the pool from the given HttpConnectionManager, adds an optional
 * proxy and a retry handler, then builds the client. The one credentials provider field is shared
 * by every client this factory builds, so proxy credentials registered for one request stay
 * registered for later ones. As a side effect, createProxy writes the proxy's scheme back into the
 * request's ProxyConfiguration.
 */
package com.zalmeto.eda.enterprise.http;

import com.zalmeto.eda.enterprise.http.handler.SleepAndRetryRequestHandler;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.VersionInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpExecutorFactoryImpl implements HttpExecutorFactory {

    private static final Logger logger = LoggerFactory.getLogger(HttpExecutorFactoryImpl.class);

    /**
     * Filled by createProxy, keyed by proxy host and port; registering the same host and port
     * again replaces the earlier credentials.
     */
    private CredentialsProvider credsProvider = new BasicCredentialsProvider();


    @Override
    public HttpCallExecutor create(HttpRequest configuredRequest,
                                   HttpConnectionManager connMgr) {

        final HttpClient httpClient = buildHttpClient(
            configuredRequest, connMgr);

        return new HttpCallExecutorImpl(httpClient);
    }

    private HttpClient buildHttpClient(HttpRequest httpRequest,
                                   HttpConnectionManager connMgr) {

        logger.debug(LoggerUtilities.getSLF4JMessage("http connection timeout: {} ms.",
                new Object[]{Integer.valueOf(httpRequest.getConnectionTimeout())}));

        logger.debug(LoggerUtilities.getSLF4JMessage("http socket timeout: {} ms.",
                new Object[]{Integer.valueOf(httpRequest.getDataTimeout())}));

        logger.debug(LoggerUtilities.getSLF4JMessage("HTTP maxTotalConnections: {}",
                new Object[]{httpRequest.getMaxTotalConnection()}));

        logger.debug(LoggerUtilities.getSLF4JMessage("HTTP defaultMaxConnPerRoute: {}",
                new Object[]{httpRequest.getDefaultMaxConnPerRoute()}));

        final VersionInfo vi;

        // Reads the HttpClient release from the library's bundled version properties; when they
        // cannot be found the call returns null and the user agent falls back to
        // VersionInfo.UNAVAILABLE.
        vi = VersionInfo.loadVersionInfo("org.apache.http.client", getClass().getClassLoader());

        final String release = (vi != null) ? vi.getRelease() : VersionInfo.UNAVAILABLE;

        final String javaVersion = System.getProperty("java.version");

        RequestConfig requestConfig = createRequestConfig(httpRequest);

        SocketConfig socketConfig =
                SocketConfig.custom()
                    .setTcpNoDelay(true)
                    .build();

        // Gives each connection an 8192-byte buffer and uses ISO-8859-1 to encode and decode
        // message heads.
        ConnectionConfig connConfig =
                ConnectionConfig.custom()
                    .setBufferSize(8192)
                    .setCharset(StandardCharsets.ISO_8859_1)
                    .build();

        // getConnectionManager must return an HttpClientConnectionManager or the cast throws
        // ClassCastException; the same HttpConnectionManager is the one ThreadSafeHttpProcessor
        // registers with the idle-connection monitor.
        HttpClientBuilder httpClientBuilder =
                HttpClientBuilder.create()
                    .setConnectionManager(
                            (HttpClientConnectionManager) connMgr.getConnectionManager())
                    .setDefaultSocketConfig(socketConfig)
                    .setDefaultConnectionConfig(connConfig)
                    .setDefaultRequestConfig(requestConfig)
                    .setMaxConnTotal(httpRequest.getMaxTotalConnection())
                    .setMaxConnPerRoute(httpRequest.getDefaultMaxConnPerRoute())
                    .setUserAgent("Apache-HttpClient/" + release + " (java " + javaVersion + ")");

        // A null proxy configuration means direct connections; otherwise the proxy becomes the
        // client's default route.
        if (httpRequest.getProxyConfiguration() != null) {
            httpClientBuilder.setProxy(createProxy(httpRequest));
        }

        // The shared provider is passed by reference, so credentials any later createProxy call
        // adds are visible to this client as well.
        httpClientBuilder.setDefaultCredentialsProvider(credsProvider);

        httpClientBuilder.setRetryHandler(createRequestRetryHandler(httpRequest));

        return httpClientBuilder.build();

    }

    private RequestConfig createRequestConfig(HttpRequest httpRequest) {
        String cookieSpec;

        if (httpRequest.isIgnoreCookieStore()) {
            // to ignore SET-COOKIE header from response
            cookieSpec = CookieSpecs.IGNORE_COOKIES;

        } else {

            // DEFAULT lets the client keep cookies from responses and send them on later requests.
            cookieSpec = CookieSpecs.DEFAULT;
        }

        // Expect: 100-continue makes a request with a body wait for the server's go-ahead before
        // sending it; both timeouts are milliseconds, and 0 means no limit in HttpClient.
        return RequestConfig.custom()
                .setExpectContinueEnabled(true)
                .setConnectTimeout(httpRequest.getConnectionTimeout())
                .setSocketTimeout(httpRequest.getDataTimeout())
                .setCookieSpec(cookieSpec)
                .build();

    }

    private HttpHost createProxy(HttpRequest httpRequest) {

        final ProxyConfiguration proxyConfiguration = httpRequest.getProxyConfiguration();

        // An HttpHost built from host and port alone gets the default scheme http, which is then
        // recorded in the configuration.
        HttpHost proxy =
                new HttpHost(proxyConfiguration.getHost(), proxyConfiguration.getPort());

        proxyConfiguration.setSchemeName(proxy.getSchemeName());

        logger.info(
                LoggerUtilities.getSLF4JMessage(
                        "Proxy configuration initialized, host: {}, port: {}",
                        new Object[]{
                                proxyConfiguration.getHost(),
                                String.valueOf(proxyConfiguration.getPort())
                        }
                )
        );

        // Credentials are registered only when both username and password are non-empty, the same
        // pairing ProxyConfiguration.validate enforces; only the username is logged.
        if (!StringUtils.isEmpty(proxyConfiguration.getUsername())
                && !StringUtils.isEmpty(proxyConfiguration.getPassword())) {

            credsProvider.setCredentials(
                    new AuthScope(proxy.getHostName(), proxy.getPort()),
                    new UsernamePasswordCredentials(
                            proxyConfiguration.getUsername(),
                            proxyConfiguration.getPassword()
                    )
            );

            logger.info(
                    LoggerUtilities.getSLF4JMessage(
                            "Proxy authentication initialized, username:{}",
                            new Object[]{proxyConfiguration.getUsername()}
                    )
            );

        }

        return proxy;
    }

    private HttpRequestRetryHandler createRequestRetryHandler(HttpRequest request) {
        logger.debug("creating Retry Request Handler");

        // The number of retries and the pause between them come from the request.
        return new SleepAndRetryRequestHandler(
                request.getNumberOfRetries(),
                request.getRetryInterval(),
                true);
    }
}
