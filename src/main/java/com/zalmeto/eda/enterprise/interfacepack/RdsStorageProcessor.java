package com.zalmeto.eda.enterprise.interfacepack;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.logging.CxKey;
import com.zalmeto.eda.runtime.common.mdc.MdcHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link RdsStorageProcessor} is a {@link Runnable} that calls the
 * {@link com.zalmeto.eda.enterprise.interfacepack.AbstractInterfaceBrokerService#handleStorage(InterfaceBrokerRequest, Message, String, AbstractInterfaceBrokerService.StorageErrorHandler)}
 * method of {@link AbstractInterfaceBrokerService} and turns any failure into
 * an error response
 */
public final class RdsStorageProcessor implements Runnable {

	private final Logger log = LoggerFactory.getLogger(RdsStorageProcessor.class);

	private final String routeName;
	private final Message message;
	private final InterfaceBrokerRequest req;
	private final String interfacePackCallId;
	/**
	 * Written by run only on failure, so it stays null when storage succeeds. These are plain
	 * fields, so another thread must read them after a happens-before point such as Future.get or
	 * Thread.join.
	 */
	private InterfaceBrokerResponse resp;
	private boolean hasError = false;
	private final AbstractInterfaceBrokerService service;
	/**
	 * Chooses StorageErrorHandler.LOG instead of LOG_AND_RETHROW_AS_SYSTEM_ERROR in run.
	 */
	private boolean cxBypassRdsTimeout;
	/**
	 * Only the data-object constructor sets this. The deprecated constructors leave it null, and
	 * run then puts null into the MDC.
	 */
	private String serviceContextId;

	/**
	 * Constructor for the {@link RdsStorageProcessor}.
	 * 
	 * @param routeName          the name of the route that is used while generating
	 *                           the response (used by
	 *                           {@link AbstractInterfaceBrokerService#handleSystemError(String, InterfaceBrokerSystemException, String)}).
	 *                           See
	 *                           {@code InterfaceBrokerRequest::getInterfacePackId()}
	 *                           for more information
	 * @param message            the {@link Message} that is stored in RDS
	 * @param req                the {@link InterfaceBrokerRequest} that is stored
	 *                           in RDS
	 * @param interfacePackCallId the call id of the interface pack call
	 * @param service            the {@link AbstractInterfaceBrokerService}
	 */
	@Deprecated
	public RdsStorageProcessor(final String routeName, final Message message, final InterfaceBrokerRequest req,
			final String interfacePackCallId, final AbstractInterfaceBrokerService service) {
		this(routeName, message, req, interfacePackCallId, service, false);
	}

	@Deprecated
	public RdsStorageProcessor(final String routeName, final Message message, final InterfaceBrokerRequest req,
			final String interfacePackCallId, final AbstractInterfaceBrokerService service,
			final boolean cxBypassRdsTimeout) {
		this.routeName = routeName;
		this.message = message;
		this.req = req;
		this.interfacePackCallId = interfacePackCallId;
		this.service = service;
		this.cxBypassRdsTimeout = cxBypassRdsTimeout;
	}

	public RdsStorageProcessor(final RdsStorageProcessorData rdsStorageProcessorData) {
		this.routeName = rdsStorageProcessorData.getRouteName();
		this.message = rdsStorageProcessorData.getMessage();
		this.req = rdsStorageProcessorData.getReq();
		this.interfacePackCallId = rdsStorageProcessorData.getInterfacePackCallId();
		this.service = rdsStorageProcessorData.getService();
		this.cxBypassRdsTimeout = rdsStorageProcessorData.getCxBypassRdsTimeout();
		this.serviceContextId = rdsStorageProcessorData.getServiceContextId();

	}

	/**
	 * Attempt to store the provided {@link Message} and {@link InterfaceBrokerRequest} in RDS
	 */
	@Override
	public void run() {
		// MDC is per thread, so the id is set here on the worker thread rather than by whoever
		// created this object. Nothing removes it, so it stays on a pooled thread afterwards.
		MdcHandler.getInstance().put(CxKey.SERVICE_CONTEXT_ID, this.serviceContextId);

		try {
			// Which handler is passed decides whether storage failures reach the catch blocks
			// below.
			if (cxBypassRdsTimeout) {
				service.handleStorage(req, message, interfacePackCallId,
						AbstractInterfaceBrokerService.StorageErrorHandler.LOG);
			} else {
				service.handleStorage(req, message, interfacePackCallId,
						AbstractInterfaceBrokerService.StorageErrorHandler.LOG_AND_RETHROW_AS_SYSTEM_ERROR);
			}
		} catch (final InterfaceBrokerSystemException ibse) {
			handleIBSystemException(ibse);
		} catch (final Exception ex) {
			// Any other exception is wrapped under the generic service code, so every failure is
			// reported the same way as a system error.
			final InterfaceBrokerSystemException ibse = new InterfaceBrokerSystemException(
					ErrorCodeConstants.IBSERVICE_ERRORCODE, ex, new String[0]);
			handleIBSystemException(ibse);
		}
	}

	private void handleIBSystemException(final InterfaceBrokerSystemException ibse) {
		log.error("Exception in RDS Storage", ibse);
		// hasError is set before the response is built, so it is true even if handleSystemError
		// returns null.
		hasError = true;
		resp = service.handleSystemError(req.getInterfacePackId(), ibse, routeName);
	}

	public InterfaceBrokerResponse getResponse() {
		return resp;
	}

	public boolean hasError() {
		return hasError;
	}
}
