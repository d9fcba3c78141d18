/*
 * Calls retryRequest directly for a read timeout on the first attempt, with a context that marks
 * the request as already sent. A POST with a body is expected to be resent only when sent-request
 * retry is on, while a GET without a body is resent even with it off.
 */
package com.zalmeto.eda.enterprise.http.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.SocketTimeoutException;

import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.junit.Test;

/** A read timeout resends a sent request with a body only if sent-request retry is enabled. */
public class SleepAndRetryRequestHandlerTest {

    private static boolean retriesReadTimeout(Object request, boolean requestSentRetryEnabled) {
        BasicHttpContext context = new BasicHttpContext();
        context.setAttribute(ExecutionContext.HTTP_REQUEST, request);
        // HTTP_REQ_SENT set to true puts every case on the already-sent branch, which is the only
        // branch the flag governs.
        context.setAttribute(ExecutionContext.HTTP_REQ_SENT, Boolean.TRUE);
        return new SleepAndRetryRequestHandler(3, 0, requestSentRetryEnabled)
                .retryRequest(new SocketTimeoutException("Read timed out"), 1, context);
    }

    @Test
    public void sentPostIsResentOnlyWhenSentRequestRetryIsEnabled() {
        assertFalse(retriesReadTimeout(new BasicHttpEntityEnclosingRequest("POST", "/orders"), false));
        assertTrue(retriesReadTimeout(new BasicHttpEntityEnclosingRequest("POST", "/orders"), true));
        assertTrue(retriesReadTimeout(new BasicHttpRequest("GET", "/orders"), false));
    }
}
