package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.api.Validator;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.http.common.HttpMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets an exception for any unauthorized requests. The exception is a
 * {@link CoreBusinessException} set on the outgoing Message.
 */
public class ValidateHttpProcessor implements Processor {
	private static final Logger LOG = LoggerFactory.getLogger(ValidateHttpProcessor.class);
	private Validator<ServletRequest> httpValidator = null;

	/**
	 * Sets the Validator used by this class when processing incoming HTTP requests.
	 *
	 * @param httpValidator
	 *            - The {@link Validator} used by this class when processing incoming HTTP requests.
	 */
	public void setHttpValidator(Validator<ServletRequest> httpValidator) {
		this.httpValidator = httpValidator;
	}

	/**
	 * Validates the incoming HTTP request. If the request is not authorized (authorization
	 * depends on the {@link #httpValidator related implementation}), a Message carrying an
	 * exception is set as the outgoing body.
	 */
	public void process(Exchange exchange) {
		LOG.debug("Incoming Http request. Validating...");
		HttpMessage httpMessage = exchange.getIn().getBody(HttpMessage.class);
		HttpServletRequest request = httpMessage.getRequest();
		boolean isAllowed = httpValidator.isAllowed(request);
		if (!isAllowed) {
			Message msg = new DefaultMessage();
			msg.setException(new CoreBusinessException("00030"));
			exchange.getOut().setBody(msg);
			LOG.info("Incoming request from " + request.getRemoteAddr() + " blocked.");
		} else {
			exchange.getOut().setBody(httpMessage, HttpMessage.class);
			LOG.info("Incoming request from " + request.getRemoteAddr() + " passed.");
		}
	}
}
