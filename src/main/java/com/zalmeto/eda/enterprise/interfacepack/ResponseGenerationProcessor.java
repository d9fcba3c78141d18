package com.zalmeto.eda.enterprise.interfacepack;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.logging.CxKey;
import com.zalmeto.eda.runtime.common.mdc.MdcHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable that builds the response for one request and turns every exception from
 * createIbResponseFromMessage into an error response. Read the result through getResponse once run
 * has completed.
 */
public final class ResponseGenerationProcessor implements Runnable {

	private Logger log = LoggerFactory.getLogger(ResponseGenerationProcessor.class);

	private InterfaceBrokerRequest req;
	private Message message;
	private InterfaceBrokerResponse resp;
	private String routeName;
	private AbstractInterfaceBrokerService service;
	/**
	 * Only the data-object constructor sets this. The deprecated constructor leaves it null, and
	 * run then puts null into the MDC.
	 */
	private String serviceContextId;

	/**
	 * Constructor for the {@link ResponseGenerationProcessor}
	 * 
	 * @param routeName the name of the route that is used while generating the
	 *                  response (used by
	 *                  {@link AbstractInterfaceBrokerService#handleBusinessError(String, com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException, String)}
	 *                  etc). See
	 *                  {@code InterfaceBrokerRequest::getInterfacePackId()} for more
	 *                  information
	 * @param message   the {@link Message} that is used to construct the response
	 * @param req       the {@link InterfaceBrokerRequest} that is used to construct
	 *                  the response
	 * @param service   the {@link AbstractInterfaceBrokerService}
	 */
	@Deprecated
	public ResponseGenerationProcessor(final String routeName, final Message message,
			final InterfaceBrokerRequest req, final AbstractInterfaceBrokerService service) {
		this.req = req;
		this.message = message;
		this.routeName = routeName;
		this.service = service;
	}

	public ResponseGenerationProcessor(final ResponseGenerationProcessorData responseGenerationProcessorData) {
		this.routeName = responseGenerationProcessorData.getRouteName();
		this.serviceContextId = responseGenerationProcessorData.getServiceContextId();
		this.message = responseGenerationProcessorData.getMessage();
		this.req = responseGenerationProcessorData.getReq();
		this.service = responseGenerationProcessorData.getService();
	}

	/**
	 * Attempt to generate {@code InterfaceBrokerResponse}. If there is an exception
	 * then construct and return an error response for the specified exception
	 */
	@Override
	public void run() {
		// MDC is per thread, so the id is set on the worker thread that runs this. Nothing removes
		// it afterwards.
		MdcHandler.getInstance().put(CxKey.SERVICE_CONTEXT_ID, this.serviceContextId);
		// Read outside the try because every handler below needs this id. A failure here is not
		// converted into an error response.
		final String interfacePackId = req.getInterfacePackId();
		// The three specific exception types are caught before Exception, and each goes to its own
		// handler on the service.
		try {
			resp = service.createIbResponseFromMessage(req, message);
		} catch (final InterfaceBrokerSystemException ex) {
			resp = service.handleSystemError(interfacePackId, ex, routeName);
		} catch (final InterfaceBrokerCommunicationException ex) {
			resp = service.handleCommunicationError(interfacePackId, ex, routeName);
		} catch (final InterfaceBrokerBusinessException ex) {
			resp = service.handleBusinessError(interfacePackId, ex, routeName);
		} catch (final Exception ex) {
			// Only unexpected exceptions are logged here. They are then wrapped with the generic
			// service code and handled as a system error.
			log.error("Exception in PdsGeneration", ex);
			final InterfaceBrokerSystemException ibse = new InterfaceBrokerSystemException(
					ErrorCodeConstants.IBSERVICE_ERRORCODE, ex, new String[0]);
			resp = service.handleSystemError(interfacePackId, ibse, routeName);
		}
	}

	/**
	 * Null until run has completed. Another thread should read it only after a happens-before
	 * point such as Future.get.
	 */
	public InterfaceBrokerResponse getResponse() {
		return resp;
	}
}
