/*
 * Maps an incoming servlet request onto a Camel message for Spring remoting routes: readRequest
 * copies only the request path into the CamelHttpPath header, plus the service context id header
 * when the client sent one. Every other operation is empty or returns a fixed false or null. So
 * this binding never parses the body, never maps other headers and never writes to the servlet
 * response, and its setters ignore their arguments.
 */
package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.logging.CxKey;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.http.common.HttpMessage;
import org.apache.camel.spi.HeaderFilterStrategy;

/**
 * HTTP binding for Spring remoting requests; only the path and the service context id header are
 * read, all other operations do nothing.
 */
public class SpringRmiHttpBinding implements org.apache.camel.http.common.HttpBinding {

    public void readRequest(HttpServletRequest request, HttpMessage message) {
	// getPathInfo yields null when the URL has no extra path after the servlet mapping, and then
	// this header is set to null.
	message.setHeader("CamelHttpPath", request.getPathInfo());
	// Carry the service context id header over to the Camel message.
	String headerServiceContextId = request.getHeader(CxKey.SERVICE_CONTEXT_ID.getName());
	// Set only when the client sent the header, so a missing header leaves no entry rather than a
	// null-valued one.
	if (headerServiceContextId != null)
	    message.setHeader(CxKey.SERVICE_CONTEXT_ID.getName(), headerServiceContextId);
    }

	@Override
	public boolean isTransferException() {
		return false;
	}

	@Override
	public void setTransferException(boolean transferException) {
		
	}
	
	@Override
	public Object parseBody(HttpMessage httpMessage) {
		// Returning null means this binding leaves the request input stream unread.
		return null;
	}

	@Override
	public boolean isUseReaderForPayload() {
		return false;
	}

	@Override
	public void setUseReaderForPayload(boolean useReaderForPayload) {
		
		
	}

	@Override
	public void doWriteFaultResponse(Message message, HttpServletResponse response, Exchange exchange) {
		
		
	}

	@Override
	public void doWriteResponse(Message message, HttpServletResponse response, Exchange exchange) {
		
		
	}

	@Override
	public void doWriteExceptionResponse(Throwable exception, HttpServletResponse response) {
		
		
	}

	@Override
	public boolean isEagerCheckContentAvailable() {
		return false;
	}

	@Override
	public void setEagerCheckContentAvailable(
			boolean eagerCheckContentAvailable) {		
	}

	/**
	 * Always false: the matching setter discards its argument, so configuration cannot turn this
	 * on.
	 */
	@Override
	public boolean isAllowJavaSerializedObject() {
		return false;
	}

	@Override
	public void setAllowJavaSerializedObject(boolean allowJavaSerializedObject) {
		
	}

	@Override
	public HeaderFilterStrategy getHeaderFilterStrategy() {
		return null;
	}

	@Override
	public void setHeaderFilterStrategy(HeaderFilterStrategy headerFilterStrategy) {
		
	}

	@Override
	public boolean isMapHttpMessageBody() {
		return false;
	}

	@Override
	public void setMapHttpMessageBody(boolean mapHttpMessageBody) {
				
	}

	@Override
	public boolean isMapHttpMessageHeaders() {
		return false;
	}

	@Override
	public void setMapHttpMessageHeaders(boolean mapHttpMessageHeaders) {
		
	}

	@Override
	public boolean isMapHttpMessageFormUrlEncodedBody() {
		return false;
	}

	@Override
	public void setMapHttpMessageFormUrlEncodedBody(
			boolean mapHttpMessageFormUrlEncodedBody) {
		
	}

	@Override
	public void writeResponse(Exchange exchange, HttpServletResponse response) {
		
		
	}
}
