/*
 * Lazily creates one Apache HTTP client, shares it across the whole process, and closes it from a
 * JVM shutdown hook.
 */
package com.zalmeto.eda.security.openam.restclient;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.SocketConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton class for the HTTP client instance.
 *
 */
public final class HttpClientSingleton {

	private static final AtomicReference<HttpClient> httpClient = new AtomicReference<>();

	private static final Logger LOGGER = LoggerFactory.getLogger(HttpClientSingleton.class);

	private HttpClientSingleton() {

	}

	public static HttpClient getHttpClientInstance() {
		// Double-checked: once the client is set, the unlocked read skips the lock, and the second
		// check under the lock ensures that only one client is built.
		if (httpClient.get() == null) {
			synchronized (httpClient) {
				if (httpClient.get() == null) {
					HttpClient httpClientInstance = createHttpClientInstance();
					httpClient.compareAndSet(null, httpClientInstance);
				} else {
					return httpClient.get();
				}
			}
		}
		return httpClient.get();
	}

	private static HttpClient createHttpClientInstance() {
		// Cookies are ignored and socket reads time out after 60000 ms. The pool allows up to 1000
		// connections per route and 10000 in total, and JVM system properties such as proxy
		// settings are applied.
		final CloseableHttpClient httpClientInstance = HttpClients.custom()
				.setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.IGNORE_COOKIES).build())
				.setDefaultSocketConfig(SocketConfig.custom().setSoTimeout(60000).build()).setMaxConnPerRoute(1000)
				.setMaxConnTotal(10000).useSystemProperties().build();
		// Closing the client at JVM exit releases pooled connections; a failed close is only
		// logged.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					httpClientInstance.close();
				} catch (IOException ex) {
					LOGGER.error("Unable to close HTTP client.", ex);
				}

			}
		});

		return httpClientInstance;
	}

}
