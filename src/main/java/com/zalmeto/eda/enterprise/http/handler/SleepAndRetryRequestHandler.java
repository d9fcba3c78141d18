/*
 * Decides, for Apache HttpClient, whether a request that failed with an I/O error may be sent
 * again, pausing first. retryRequest sleeps retryInterval ms whenever executionCount is nonzero,
 * rejects a null context, and stops once executionCount exceeds retryCount. It then chooses by
 * exception type: an unknown host or a TLS handshake failure stops, a connect failure retries, and
 * other types fall through. Requests without an entity are then retried, while entity requests are
 * retried only if not fully sent or if requestSentRetryEnabled is set. All three settings are
 * fixed at construction.
 */
package com.zalmeto.eda.enterprise.http.handler;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SleepAndRetryRequestHandler implements HttpRequestRetryHandler {
	private static final Logger logger = LoggerFactory.getLogger(SleepAndRetryRequestHandler.class);

	private final int retryCount;
	private final boolean requestSentRetryEnabled;
	private final int retryInterval;

	public SleepAndRetryRequestHandler(int retryCount, int retryInterval, boolean requestSentRetryEnabled) {
		logger.debug("initialized with retry count: {}, retry interval: {} ms.", retryCount, retryInterval);
		this.retryCount = retryCount;
		this.retryInterval = retryInterval;
		this.requestSentRetryEnabled = requestSentRetryEnabled;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		logger.debug("calling retryRequest with executionCount {}", executionCount);
		// The sleep comes before every check, so the thread also waits on calls that return false;
		// with retryCount 3, the call with executionCount 4 still sleeps retryInterval ms before
		// stopping.
		if (executionCount != 0) {
			try {
				logger.debug("sleep for {} ms.", retryInterval);
				Thread.sleep(retryInterval);
			} catch (InterruptedException ex) {
				logger.debug(ex.getMessage(), ex);
				// Restores the interrupt flag so callers can still see it; the decision then goes
				// on with the pause cut short.
				Thread.currentThread().interrupt();
			}
		}

		if (context == null) {
			throw new IllegalArgumentException("HTTP context may not be null.");
		}

		// With retryCount 3, executionCount values 1 to 3 can still lead to a retry, and 4 stops.
		if (executionCount > retryCount) {
			logger.debug("executionCount: {}, retry count: {} => stop.", executionCount, retryCount);
			return false;
		}

		if (exception == null) {
			throw new IllegalArgumentException("Exception parameter may not be null.");
		}

		// These type checks run before the idempotency check. A request that got no response or
		// timed out may have reached the server, so it goes on to the idempotency and sent checks.
		if (exception instanceof NoHttpResponseException) {
			logger.debug("encounter NoHttpResponseException.");
		} else if (exception instanceof InterruptedIOException) {
			logger.debug("encounter InterruptedIOException.");
		} else if (exception instanceof UnknownHostException) {
			logger.debug("encounter UnknownHostException, stop.");
			return false;
		} else if (exception instanceof ConnectException) {
			logger.debug("encounter ConnectException, retry on the way.");
			return true;
		} else if (exception instanceof SSLHandshakeException) {
			logger.debug("encounter SSLHandshakeException, stop.");
			return false;
		}

		final HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
		// Any request carrying an entity counts as not idempotent; all others are retried here
		// whether or not they were already sent.
		final boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
		if (idempotent) {
			logger.debug("request is considered idempotent.");
			return true;
		}

		final Boolean sentAttribute = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);

		// A missing HTTP_REQ_SENT attribute counts as not sent, so such a request is retried.
		final boolean sent = (sentAttribute != null && sentAttribute.booleanValue());
		if (sent && !this.requestSentRetryEnabled) {
			logger.debug("no retry.");
			return false;
		}

		logger.debug("request has not been sent fully or request sent retry enabled.");
		return true;
	}

	public boolean isRequestSentRetryEnabled() {
		return requestSentRetryEnabled;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getRetryInterval() {
		return retryInterval;
	}

}
