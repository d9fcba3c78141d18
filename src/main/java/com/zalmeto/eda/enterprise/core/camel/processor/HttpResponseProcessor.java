package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.HttpResponseService;
import com.zalmeto.eda.enterprise.core.api.HttpResponseServiceFactory;
import com.zalmeto.eda.enterprise.core.api.Message;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Processor which uses HttpResponseService to service an HTTP request.
 */
public class HttpResponseProcessor implements Processor {

	private static final Logger LOG = LoggerFactory
			.getLogger(HttpResponseProcessor.class);

	private HttpResponseServiceFactory serviceFactory;

	public void setServiceFactory(HttpResponseServiceFactory serviceFactory) {
		this.serviceFactory = serviceFactory;
	}

	/**
	 * Sets the response headers and body after obtaining a HttpResponseService.
	 * Also does general error handling. If the message failed, the response is
	 * marked as a fault and an HTTP error code is set: 403 for a blocked
	 * request, 400 in any other case.
	 */
	@Override
	public void process(Exchange exchange) throws Exception {
		LOG.info("Preparing http response.");
		Message message = exchange.getIn().getBody(Message.class);
		if (message.isFailed()) {
			exchange.getOut().setHeader(
					Exchange.HTTP_RESPONSE_CODE,
					getErrorCodeToSetInExchangeHeader(message));
			exchange.getOut().setFault(true);
		} else {
			HttpResponseService service = serviceFactory.getInstance();
			service.setMessage(message);

			if (service.getHeaderMap() != null) {
				exchange.getOut().setHeaders(service.getHeaderMap());
			}
			exchange.getOut().setBody(service.getContent());
			exchange.getOut().setHeader("Content-Length",
					service.getContentLength());
			exchange.getOut().setHeader("Content-Type",
					service.getContentType());
			exchange.getOut().setHeader(Exchange.HTTP_RESPONSE_CODE, 200);
		}
	}

	/**
	 * Gets the HTTP error code to set for the HTTP response. If the exception
	 * is a {@link CoreBusinessException} with error code "00030" (blocked
	 * request), then this method will return HTTP code 403. For any other case,
	 * 400 is returned.
	 *
	 * @param message - the {@link Message} that contains the exception that
	 *        occurred.
	 * @return the specific HTTP error code to use for HTTP error handling.
	 */
	private int getErrorCodeToSetInExchangeHeader(Message message) {
		int code = 400;
		if (message.getException() instanceof CoreBusinessException
				&& (((CoreBusinessException) message.getException()).getErrorCode()
						.getCode()).equals("00030")) {
			code = 403;
		}
		return code;
	}
}
