/*
 * Runs one interface pack call. The request is mapped into a data object on a fresh message, and
 * the message is sent through the router to the route named by the interface pack id. RDS storage
 * and response generation then run on two threads that share that message. Subclasses supply the
 * request mapping, the concrete response type and the conversion of the parsed response back into
 * a response. Exceptions raised during a call are turned into responses with a system,
 * communication or business status and error code, and the code is recorded on a metrics gauge
 * when metrics are enabled. RDS storage happens only for requests with a non-zero state, over RMI
 * or REST; with cxBypassRdsTimeout set, a failed store also records a business error and can
 * downgrade a successful response to the RDS timeout warning.
 */
package com.zalmeto.eda.enterprise.interfacepack;

import com.codahale.metrics.Timer;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerService;
import com.zalmeto.eda.ea.api.ib.exception.InterfaceBrokerServiceException;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.ServiceContextHelper;
import com.zalmeto.eda.enterprise.core.ServiceMetadataHelper;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.router.Router;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.IbDataObjectFactory;
import com.zalmeto.eda.enterprise.interfacepack.configservice.ConfigDataExtractor;
import com.zalmeto.eda.enterprise.logging.CxKey;
import com.zalmeto.eda.enterprise.metrics.EdaErrorGauge;
import com.zalmeto.eda.enterprise.metrics.MetricsMeasureable;
import com.zalmeto.eda.enterprise.metrics.MetricsService;
import com.zalmeto.eda.enterprise.properties.PropertiesRegistry;
import com.zalmeto.eda.enterprise.rds.utils.RdsServiceLookup;
import com.zalmeto.eda.enterprise.rds.utils.builder.RdsContext;
import com.zalmeto.eda.enterprise.rds.utils.builder.RdsContextFactory;
import com.zalmeto.eda.framework.metrics.api.EdaMeter;
import com.zalmeto.eda.framework.metrics.api.EdaTimer;
import com.zalmeto.eda.rds.api.RdsService;
import com.zalmeto.eda.rds.api.RdsServiceException;
import com.zalmeto.eda.rds.api.model.DefaultErrorData;
import com.zalmeto.eda.rds.api.model.ErrorData;
import com.zalmeto.eda.rds.api.model.ErrorType;
import com.zalmeto.eda.rds.api.model.RawAndParsedData;
import com.zalmeto.eda.runtime.common.mdc.MdcHandler;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;
import com.zalmeto.eda.runtime.common.service.ServiceContext;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.Validate;
import org.glassfish.jersey.client.JerseyClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.InitializingBean;

/**
 * Implementation for Interface Broker service components.
 *
 */
public abstract class AbstractInterfaceBrokerService implements InterfaceBrokerService, InitializingBean {

	/**
	 * Prefix of every metric name built here; MetricsMeasureable.getQualifiedName combines it with
	 * an interface pack id.
	 */
	private static final String SERVICE_NAME = "InterfaceBrokerService";
	/**
	 * Storage method value that selects the RMI RdsService call in handleStorage; it is compared
	 * ignoring case, and any other value selects REST.
	 */
	private static final String RDS_STORAGE_RMI = "RMI";
	/**
	 * Message key for the Boolean RDS timeout marker: executeInternal seeds it with FALSE and
	 * storeRdsBusinessError replaces it with TRUE.
	 */
	private static final String RDS_TIMEOUT_DETECTED_KEY = "rds_timeout_detected_key";

	/**
	 * Log source of this class, can be overwritten through setLogger.
	 */
	private Logger log = LoggerFactory.getLogger(AbstractInterfaceBrokerService.class);


	/**
	 * Configuration source of data generation on RDS module.
	 */
	private DataGenerator<RawAndParsedData> rawAndParsedDataGenerator = new com.zalmeto.eda.enterprise.interfacepack.rds.RawAndParsedDataGenerator();

	/**
	 * Message keys.
	 */
	private String parsedResponseKey;
	/**
	 * setupIBDOObject stores the mapped request data object under this key. parsedResponseKey is
	 * where createIbResponseFromMessage expects to find the response data object.
	 */
	private String parsedRequestKey;
	private String nativeResponseKey;
	private String nativeRequestKey;
	/**
	 * This class only exposes the native and storage keys through getters. This service is passed
	 * to the RDS data generator and to both worker processors, which can read the keys that way.
	 */
	private String nativeRequestStorageKey;
	private String nativeResponseStorageKey;
	/**
	 * Key for the RdsContext built per call in executeInternal; it can be changed through
	 * setRdsContextKey before execution.
	 */
	private String rdsContextKey = "rds_context_key";


	/**
	 * Resolves the RdsService for a request's RDS URL in rdsServiceFor. It is used for RMI storage
	 * and, whatever rdsStorageMethod says, for storing business error records.
	 */
	private RdsServiceLookup rdsServiceLookup;
	/**
	 * Supplies the data object that setupIBDOObject hands to mapIbRequestToIbdo.
	 */
	private IbDataObjectFactory ibdoFactory;
	/**
	 * Sends the message to the route named by the interface pack id; executeRequest calls it
	 * without a null check, so it must be set before execute.
	 */
	private Router router;

	/**
	 * Source of meters, timers and error gauges. When it is null or disabled, execute and
	 * updateMetricsServiceError skip all metrics, but afterPropertiesSet still requires it to be
	 * set.
	 */
	private MetricsService metricsService;
	/**
	 * Optional; when present, the configuration it builds for each request is passed to the route
	 * as the cxConfigServiceSettings header.
	 */
	private ConfigDataExtractor configDataExtractor;
	/**
	 * When true, a failed RDS store is followed by storing a business error record, and an
	 * otherwise successful response gets the RDS timeout warning status.
	 */
	private boolean cxBypassRdsTimeout;
	private boolean rdsTimeoutDetected = false;
	
	/**
	 * Defaults to RMI; handleStorage shows how the value picks the transport.
	 */
	private String rdsStorageMethod = RDS_STORAGE_RMI;
	/**
	 * Fallback REST endpoint, used only when the request carries no RDS service URL.
	 */
	private String rdsRestUrl;

	/*
	 * Setters.
	 */

	public void setMetricsService(MetricsService metricsService) {
		this.metricsService = metricsService;
	}

	public void setCxBypassRdsTimeout(boolean cxBypassRdsTimeout) {
		this.cxBypassRdsTimeout = cxBypassRdsTimeout;
	}

	public void setRdsServiceLookup(RdsServiceLookup rdsServiceLookup) {
		this.rdsServiceLookup = rdsServiceLookup;
	}

	public void setIbdoFactory(IbDataObjectFactory ibdoFactory) {
		this.ibdoFactory = ibdoFactory;
	}

	public void setRouter(Router router) {
		this.router = router;
	}

	public void setParsedResponseKey(final String parsedResponseKey) {
		this.parsedResponseKey = parsedResponseKey;
	}

	public void setParsedRequestKey(final String parsedRequestKey) {
		this.parsedRequestKey = parsedRequestKey;
	}

	public void setNativeRequestKey(String nativeRequestKey) {
		this.nativeRequestKey = nativeRequestKey;
	}

	public void setNativeResponseKey(String nativeResponseKey) {
		this.nativeResponseKey = nativeResponseKey;
	}

	public void setNativeRequestStorageKey(String nativeRequestStorageKey) {
		this.nativeRequestStorageKey = nativeRequestStorageKey;
	}

	public void setNativeResponseStorageKey(String nativeResponseStorageKey) {
		this.nativeResponseStorageKey = nativeResponseStorageKey;
	}

	public void setRawAndParsedDataGenerator(DataGenerator<RawAndParsedData> rawAndParsedDataGenerator) {
	    this.rawAndParsedDataGenerator = rawAndParsedDataGenerator;
    }

	/**
	 * Can be used to overwrite the default logging source.
	 *
	 * @param logger
	 *            A SLF4J logger.
	 */
	void setLogger(Logger logger) {
		// Package-private so same-package code can replace the logger. Every log call here goes
		// through this field, including those made by StorageErrorHandler, which receives it from
		// handleStorage.
		log = logger;
	}

	/**
	 * Getter.
	 *
	 * @return
	 */
	public String getParsedResponseKey() {
		return parsedResponseKey;
	}

	public String getParsedRequestKey() {
		return parsedRequestKey;
	}

	public String getNativeRequestKey() {
		return nativeRequestKey;
	}

	public String getNativeResponseKey() {
		return nativeResponseKey;
	}

	public String getNativeRequestStorageKey() {
		return nativeRequestStorageKey;
	}

	public String getNativeResponseStorageKey() {
		return nativeResponseStorageKey;
	}

	public String getRdsContextKey() {
		return rdsContextKey;
	}

    public void setRdsContextKey(String rdsContextKey) {
        this.rdsContextKey = rdsContextKey;
    }

    public void setConfigDataExtractor(ConfigDataExtractor configDataExtractor) {
		this.configDataExtractor = configDataExtractor;
	}

	/**
	 * Reuses the caller's service context, or creates one when the request has none, then
	 * publishes its id to the logging context and attaches the context to the message. It must run
	 * before anything reads the context back from the message, such as handleStorage.
	 */
	private ServiceContext handleServiceContext(InterfaceBrokerRequest req, Message message) {
		ServiceContext serviceContext = req.getCallerServiceContext();
		if (serviceContext == null) {
			log.warn("caller did not passed in serviceContext, new service context will be generated");
			serviceContext = DefaultServiceContext.newServiceContext();
		}
		final String serviceContextId = ServiceContextHelper.getId(serviceContext);
		MdcHandler.getInstance().put(CxKey.SERVICE_CONTEXT_ID,serviceContextId);
		ServiceMetadataHelper.setServiceContext(message, serviceContext);
		return serviceContext;
	}

	/*
	 * Public methods
	 */

	@Override
	public InterfaceBrokerResponse execute(InterfaceBrokerRequest req)
			throws InterfaceBrokerServiceException {

		final String interfacePackId = req.getInterfacePackId();

		// Metrics are taken only when a metrics service is set and enabled; otherwise the call
		// goes straight to executeInternal.
		if (metricsService != null && metricsService.isEnable()) {
			EdaMeter transaction = metricsService.getEdaMeter(MetricsMeasureable.TRANSACTION.getQualifiedName(SERVICE_NAME,interfacePackId));
			// The per-pack transaction meter counts every call, whatever its outcome.
			transaction.mark();
			EdaTimer responseTimeTimer = metricsService.getEdaTimer(MetricsMeasureable.RESPONSE_TIME.getQualifiedName(SERVICE_NAME,interfacePackId));
			final Timer.Context timer = responseTimeTimer.time();

			final InterfaceBrokerResponse response = executeInternal(req);

			// A response-time sample is recorded only for status OK. For any other status the
			// timer context is never stopped, so error and warning calls add no timing.
			if (InterfaceBrokerResponse.STATUS_CODE_OK.equals(response.getStatusCode())) {
				timer.stop();
			}

			return response;
		} else {
			return executeInternal(req);
		}

	}

	/**
	 * Runs the whole call on one message object: context setup, request mapping, routing, parallel
	 * RDS storage and response generation, then stamping of the response. Every exception inside
	 * the try block becomes an error response, so callers get a response rather than an exception.
	 */
	private InterfaceBrokerResponse executeInternal(InterfaceBrokerRequest req) {
		final String routeName = req.getInterfacePackId();
		InterfaceBrokerResponse resp = null;

		Message message = new DefaultMessage();
		// Done outside the try block, so the service context and its logging id are in place even
		// when mapping or routing fails.
		ServiceContext serviceContext = handleServiceContext(req, message);

		final String requestInterfacePackId = req.getInterfacePackId();
		// One id per call, shared by the RDS context, RDS storage, error records and the returned
		// response; subclasses can override createInterfacePackCallId.
		final String interfacePackCallId = createInterfacePackCallId();

		log.info(LoggerUtilities.getSLF4JMessage("Interface Pack execution [{}] started",new Object[] {routeName}));

		try {
			// Any exception from mapping skips routing and all RDS work and is turned into an
			// error response by the catch blocks below.
			setupIBDOObject(req, message);

			// Stored on the message, the context travels into the route and reaches both workers
			// for this call id.
			final RdsContext ctx = RdsContextFactory.newRDSContext(req, serviceContext, interfacePackCallId);
            message.put(rdsContextKey, ctx);

			// Blocks until the route has handled the message. On failure, executeRequest has
			// already tried to store the message data in RDS, and the rethrown exception means
			// neither worker is created.
			executeRequest(req, message, interfacePackCallId, routeName);

			// Read here on the calling thread because MDC values are per thread. The id is the one
			// stored by handleServiceContext under the same CxKey name, and it is handed to the
			// workers through their data objects.
			final String serviceContextId = MDC.get(CxKey.SERVICE_CONTEXT_ID.getName());
			final RdsStorageProcessorData rdsStorageProcessData = new RdsStorageProcessorData.RdsStorageProcessorDataBuilder()
					.setRouteName(routeName)
					.setInterfacePackCallId(interfacePackCallId)
					.setServiceContextId(serviceContextId)
					.setCxBypassRdsTimeout(cxBypassRdsTimeout)
					.setReq(req)
					.setMessage(message)
					.setService(this)
					.build();
			
			
			final RdsStorageProcessor rdsStorageProcess = new RdsStorageProcessor(rdsStorageProcessData);
			// Present before the workers start, so the storage thread only replaces its value and
			// never resizes the message map that the response thread reads.
			message.put(RDS_TIMEOUT_DETECTED_KEY, Boolean.FALSE);
			
			final ResponseGenerationProcessorData responseGenerationProcessorData = new ResponseGenerationProcessorData.ResponseGenerationProcessorDataBuilder()
					.setRouteName(routeName)
					.setServiceContextId(serviceContextId)
					.setReq(req)
					.setMessage(message)
					.setService(this)
					.build();
			
			
			final ResponseGenerationProcessor responseGenerationProcess = new ResponseGenerationProcessor(responseGenerationProcessorData);
			
			// RDS storage and response generation run in parallel
			Thread rdsStorageThread = new Thread(rdsStorageProcess);
			Thread pdsGenerationThread = new Thread(responseGenerationProcess);

			
			rdsStorageThread.start();
			pdsGenerationThread.start();
			
			// Joining both threads means the response is chosen only after storage has finished,
			// so the timeout marker read below is final. An interrupt while waiting falls into the
			// generic catch and becomes system error 23001.
			rdsStorageThread.join();
			pdsGenerationThread.join();
			
			// A storage failure takes precedence: its response replaces whatever the response
			// generation worker produced.
			if (rdsStorageProcess.hasError()) {
				resp = rdsStorageProcess.getResponse();
			}
			else {
				resp = responseGenerationProcess.getResponse();
				// The RDS timeout marker on the message is set only in storeRdsBusinessError, which
				// runs only when cxBypassRdsTimeout is on and an RDS store failed. A successful
				// response is then downgraded to the RDS timeout warning status.
				if (Boolean.TRUE.equals(message.get(RDS_TIMEOUT_DETECTED_KEY)) && cxBypassRdsTimeout) {
					resp.setStatusCode(InterfaceBrokerResponse.STATUS_CODE_WARNING_RDS_TIMEOUT);
				}
			}
		} catch (InterfaceBrokerSystemException e) {
			// Each of the three exception categories maps to its own error status. The request's
			// interface pack id is passed as the handler's first argument, so error gauges are
			// named per interface pack.
			resp = handleSystemError(requestInterfacePackId, e, routeName);
		} catch (InterfaceBrokerCommunicationException e) {
			resp = handleCommunicationError(requestInterfacePackId, e, routeName);
		} catch (InterfaceBrokerBusinessException e) {
			resp = handleBusinessError(requestInterfacePackId, e, routeName);
		} catch (Exception e) {
			// Any other exception, such as a checked one rethrown from routing or an interrupt
			// during join, logs its stack trace at debug level only. It is then wrapped as system
			// error 23001.
			log.error(e.getMessage());
			log.debug("", e);
			InterfaceBrokerSystemException ibse = new InterfaceBrokerSystemException("23001", e);
			resp = handleSystemError(requestInterfacePackId, ibse, routeName);
		}

		// Status logging is skipped when no status code was set. Every response, error responses
		// included, gets the call id and the applicant identifier.
		if ((resp.getStatusCode() != null)) { logStatusCode(routeName, resp); }
		resp.setInterfacePackCallId(interfacePackCallId);
		resp.setApplicantIdentifier(req.getApplicantIdentifier());
		return resp;
	}

	/**
	 * Chooses one of four log lines: OK, any of the three error statuses, the RDS timeout warning,
	 * or a neutral line for any other code.
	 */
	private void logStatusCode(String routeName, InterfaceBrokerResponse resp) {
		int statusCode = resp.getStatusCode();
		if (statusCode == InterfaceBrokerResponse.STATUS_CODE_OK) {
			log.info(LoggerUtilities.getSLF4JMessage("Interface Pack [{}] execution is ended with SUCCESS",new Object[] {routeName}));
		} else if ((statusCode == InterfaceBrokerResponse.STATUS_CODE_BUSINESS_ERROR) ||
				   (statusCode == InterfaceBrokerResponse.STATUS_CODE_COMMUNICATIONS_ERROR) ||
				   (statusCode == InterfaceBrokerResponse.STATUS_CODE_SYSTEM_ERROR)) {
			log.info(LoggerUtilities.getSLF4JMessage("Interface Pack [{}] execution is ended with ERROR",new Object[] {routeName}));
		} else if (statusCode == InterfaceBrokerResponse.STATUS_CODE_WARNING_RDS_TIMEOUT) {
			log.info(LoggerUtilities.getSLF4JMessage("Interface Pack [{}] execution is ended with WARNING (RDS Timeout)",new Object[] {routeName}));
		} else {
			log.info(LoggerUtilities.getSLF4JMessage("Interface Pack [{}] execution is ended",new Object[] {routeName}));
		}
	}

	/**
	 * Routes the message, adding the config service header only when an extractor is set. On
	 * failure it tries to store the message data in RDS with the LOG handler, so a storage problem
	 * is only logged and never replaces the routing exception, which is rethrown unchanged.
	 */
	private void executeRequest(InterfaceBrokerRequest req, Message message, final String interfacePackCallId,
			final String routeName) throws Exception {
		try {
			if (configDataExtractor == null) {
				// Default behaviour, without headers
				router.sendMessageToRoute(routeName, message);
			} else {
				// Pass config service settings as route headers
				final Map<String, Object> headers = new HashMap<>();
				// The extractor builds the settings from the request, so each call can pass
				// different configuration to the route.
				headers.put("cxConfigServiceSettings", configDataExtractor.createConfigServiceConfiguration(req));
				router.sendMessageToRoute(routeName, message, headers);
			}
		} catch (InterfaceBrokerSystemException sysEx) {
			// error code 23016 skips storing the request to RDS
			String errorCode =  sysEx.getErrorCodeAsString();
			// For example, a system exception with code 23005 is stored and then rethrown, while
			// one with 23016 is rethrown without storage.
			if (!"23016".equals(errorCode)) {
				StorageErrorHandler suppressingErrorHandler = StorageErrorHandler.LOG;
				handleStorage(req, message, interfacePackCallId, suppressingErrorHandler);
			}
			throw sysEx;
		} catch (Exception ex) {
			StorageErrorHandler suppressingErrorHandler = StorageErrorHandler.LOG;
			handleStorage(req, message, interfacePackCallId, suppressingErrorHandler);
			throw ex;
		}
	}

	protected String createInterfacePackCallId() {
		// use a UUID by default, subclasses may define a more specific logic
		return UUID.randomUUID().toString();
	}
    /**
     * Return regular response to client, with exception set, with communication error code.
     */
    public InterfaceBrokerResponse handleCommunicationError(final String interfacePackCallId,
            final InterfaceBrokerCommunicationException ex, final String routeName) {

        // The response carries the error code and the exception message followed by its cause's
        // message. The same code is logged and recorded on the error gauge.
        final InterfaceBrokerResponse resp = createIbResponseWithExceptionFound(
                InterfaceBrokerResponse.STATUS_CODE_COMMUNICATIONS_ERROR, ex);
        final String msg = "COMMUNICATION ERROR exception in Interface Pack [{}] execution. Detail: {}, {}";

        final String errorCode = ex.getErrorCodeAsString();

        log.error(LoggerUtilities.getSLF4JMessage(msg,new Object[] {routeName, errorCode, ex.getMessage()}));

        updateMetricsServiceError(interfacePackCallId, errorCode);

        return resp;
    }

    /**
     * Return regular response to client, with exception set, with system error code.
     *
     * @param ex
     * @param routeName
     * @return
     */
    public InterfaceBrokerResponse handleSystemError(final String interfacePackCallId,
            final InterfaceBrokerSystemException ex, final String routeName) {

        // Also receives unexpected exceptions from executeInternal, which arrive wrapped with code
        // 23001.
        final InterfaceBrokerResponse resp = createIbResponseWithExceptionFound(
                InterfaceBrokerResponse.STATUS_CODE_SYSTEM_ERROR, ex);
        final String msg = "SYSTEM ERROR exception in Interface Pack [{}] execution. Detail: {}, {}";

        final String errorCode = ex.getErrorCodeAsString();

        log.error(LoggerUtilities.getSLF4JMessage(msg,new Object[] {routeName, errorCode, ex.getMessage()}));

        updateMetricsServiceError(interfacePackCallId, errorCode);

        return resp;
    }

    /**
     * Return regular response to client, with exception set, with business error
     * code.
     *
     * @param ex
     * @param routeName
     * @return
     */
    public InterfaceBrokerResponse handleBusinessError(final String interfacePackCallId,
            final InterfaceBrokerBusinessException ex, final String routeName) {

        // Reports only the exception's own message and cause. populateBusinessErrors instead
        // copies the exception's full message list into a response.
        final InterfaceBrokerResponse resp = createIbResponseWithExceptionFound(
                InterfaceBrokerResponse.STATUS_CODE_BUSINESS_ERROR, ex);
        final String msg = "BUSINESS ERROR exception in Interface Pack [{}] execution. Detail: {}, {}";

        final String errorCode = ex.getErrorCodeAsString();

        log.error(LoggerUtilities.getSLF4JMessage(msg,new Object[] {routeName, errorCode, ex.getMessage()}));

        updateMetricsServiceError(interfacePackCallId, errorCode);

        return resp;
    }

	/**
	 * Records the error code on the gauge named from SERVICE_NAME and the given id; does nothing
	 * when metrics are absent or disabled.
	 */
	private void updateMetricsServiceError(String interfacePackCallId, String errorCode) {
		if (metricsService != null && metricsService.isEnable()) {
			EdaErrorGauge edaErrorGauge = metricsService.getEdaErrorGauge(MetricsMeasureable.ERROR.getQualifiedName(SERVICE_NAME,interfacePackCallId));
			edaErrorGauge.recordError(errorCode);
		}
	}
	/*
     * Private methods
     */

	/**
	 * Create IbDataObject and set as a property on the route message.
	 *
	 * @param req
	 * @param msg
	 * @throws InterfaceBrokerException
	 */
	private void setupIBDOObject(InterfaceBrokerRequest req, Message msg) throws InterfaceBrokerException {
		IbDataObject reqIbdo = ibdoFactory.getDataObject();
		mapIbRequestToIbdo(reqIbdo, req, msg);
		// Stored only after mapping succeeds, so a mapping exception leaves no parsed request on
		// the message.
		msg.put(parsedRequestKey, reqIbdo);
	}

	/**
	 * Creates a response
	 *
	 * @param statusCode
	 * @param cbe
	 *
	 * @return
	 */
	private InterfaceBrokerResponse createIbResponseWithExceptionFound(int statusCode, CoreBusinessException cbe) {
		// Built through the subclass's createResponse, so error responses have the same concrete
		// type as successful ones.
		InterfaceBrokerResponse respWithError = createResponse();
		final String errorCode = cbe.getErrorCodeAsString();

		String message = cbe.getMessage();
		// The cause's message is appended without a separator: "Call failed" with cause "Read
		// timed out" gives "Call failedRead timed out".
		if (cbe.getCause() != null) {
			message += cbe.getCause().getMessage();
		}

		respWithError.setStatusCode(statusCode);
		respWithError.setErrorCode(errorCode);
		respWithError.setMessages(new String[] { message });

		return respWithError;
	}

	/**
	 * Create response from message body (expected to contain a IBDO).
	 **/
	public InterfaceBrokerResponse createIbResponseFromMessage(InterfaceBrokerRequest req, Message message)
			throws InterfaceBrokerException {
		// Reads the response data object under parsedResponseKey; the cast throws
		// ClassCastException if an object of another type is stored there.
		IbDataObject respIbdo = (IbDataObject) message.get(parsedResponseKey);
		return createIbResponseFromIbdo(respIbdo, req, message);
	}

	/**
	 * Spring calls this after injecting properties; a missing metrics service stops bean creation
	 * with the IllegalArgumentException thrown by Validate.notNull.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {

		validateMetricServiceMandatory(metricsService, "metricService");
	}

	private static void validateMetricServiceMandatory(Object property, String propertyName) {
		final String errorMsg = String.format("property '%s' is not defined", propertyName);
		Validate.notNull(property, errorMsg);
	}


	/*
	 * Abstract methods
	 */

	/**
	 * Transforms the parsed response into an IB response object.
	 *
	 * @param ibdo
	 * @param req
	 * @param message
	 * @return
	 * @throws InterfaceBrokerException
	 */
	protected abstract InterfaceBrokerResponse createIbResponseFromIbdo(final IbDataObject ibdo,
			final InterfaceBrokerRequest req, final Message message) throws InterfaceBrokerException;
	
	/**
	 * Maps input request objects into a common request.
	 *
	 * @param ibdo
	 * @param request
	 * @throws InterfaceBrokerException
	 *             when a semantic error occurs during mapping.
	 */
	protected abstract void mapIbRequestToIbdo(IbDataObject ibdo, InterfaceBrokerRequest request, final Message message)
			throws InterfaceBrokerException;

	/**
	 * Return a new instance of interface broker response.
	 *
	 * @return
	 */
	protected abstract InterfaceBrokerResponse createResponse();

    /*
     * Private methods
     */

    /**
     * Return true if one of request/response should be stored into RDS.
     *
     * @return
     */
    private boolean isStorageRequired(InterfaceBrokerRequest req) {
        log.debug(LoggerUtilities.getSLF4JMessage("Checking storage indicator: [{}]",new Object[] {req.getState()}));
        // State acts as a storage flag: null or 0 means no storage, and any other value, such as 1
        // or -1, means store.
        return (req.getState() != null) && (req.getState().intValue() != 0);
    }

	/*
	 * Inner class
	 */

	/**
	 * Set of generic RDS storage handlers
	 */
	public enum StorageErrorHandler {

		/**
		 * Log the exception raised while storing data.
		 *
		 */
		LOG {

			@Override
			void handle(Logger log, String errorCode, Message message, Exception cause) {
				// Ignores errorCode and message and only logs the stack trace, so handleStorage
				// carries on after it returns.
				log.error("Exception on storage", cause);
			}

		},

		/**
		 * Log, then rethrow it to caller as a system error.
		 */
		LOG_AND_RETHROW_AS_SYSTEM_ERROR {

			@Override
			void handle(Logger log, String errorCode, Message message, Exception cause)
					throws InterfaceBrokerSystemException {

				// Logs through LOG first and then throws, which makes handleStorage leave its
				// catch block before any business-error storage can run.
				LOG.handle(log, errorCode, message, cause);
				throw new InterfaceBrokerSystemException(errorCode, cause, cause.getMessage());
			}
		};

		/**
		 * Implementations receive the caller's logger, so their output follows setLogger.
		 */
		abstract void handle(final Logger log, final String errorCode, final Message message,
				final Exception cause) throws InterfaceBrokerSystemException;
	}

	/**
	 * Builds the RDS payload with the data generator and sends it over RMI or REST under a child
	 * of the message's service context. Failures are classified as 23005 for RDS or system
	 * exceptions and 23003 for anything else, then passed to errorHandler. A business error record
	 * is stored only if the handler returns and cxBypassRdsTimeout is on.
	 */
	public void handleStorage(InterfaceBrokerRequest req, Message message, final String interfacePackCallId,
			StorageErrorHandler errorHandler) throws InterfaceBrokerSystemException {

		if (!isStorageRequired(req)) {
			return;
		}

		try {
			RawAndParsedData rdsData = rawAndParsedDataGenerator.generateFrom(this, req, message, interfacePackCallId);
			// Reads the context that handleServiceContext attached to the message, so storage must
			// run after that step.
			final ServiceContext serviceContext = ServiceContextHelper.handleServiceContext(message);
			// Create a child service context
			final ServiceContext callerServiceContext = DefaultServiceContext.newServiceContext(serviceContext);

			log.info(LoggerUtilities.getSLF4JMessage("ServiceContextId [{}] generated for RDS service call",new Object[] {callerServiceContext.getAbsoluteId()}));
			
			// "RMI" or "rmi" both use the RdsService lookup. Any other value, null included, uses
			// REST with the request's RDS URL.
			if (RDS_STORAGE_RMI.equalsIgnoreCase(getRdsStorageMethod())) {
				rdsServiceFor(req).storeRawAndParsedData(rdsData, callerServiceContext);	
			}else {
				storeRawAndParsedDataWithRest(req.getRdsServiceUrl(), rdsData);
			}
		} catch (RdsServiceException | InterfaceBrokerSystemException ex) {
			errorHandler.handle(log, "23005", message, ex);
			if (cxBypassRdsTimeout) {
    			storeRdsBusinessError(message, ex, req, interfacePackCallId, errorHandler, "23005");
    		}
		} catch (Exception ex) {
			errorHandler.handle(log, "23003", message, ex);
			if (cxBypassRdsTimeout) {
				storeRdsBusinessError(message, ex, req, interfacePackCallId, errorHandler, "23003");
			}
		}		
	}

	/**
	 * Serializes the payload to JSON with a new ObjectMapper and posts it with a new Jersey client
	 * per call. Any status other than 200, including other 2xx codes such as 201, raises
	 * RdsServiceException. The response and client are closed in finally blocks even when the
	 * status check throws.
	 */
	private void storeRawAndParsedDataWithRest(String rdsServiceUrl, RawAndParsedData rdsData) throws RdsServiceException, IOException {
		
		log.info(LoggerUtilities.getSLF4JMessage("Calling RDS using REST with Application id : [{}]",new Object[] {rdsData.getApplicationId()}));
		ObjectMapper mapper = new ObjectMapper();
		String json = mapper.writeValueAsString(rdsData);
		
		Client client = new JerseyClientBuilder().build();
		try {
			// Credentials are resolved before the request is built, so a missing tenant property
			// fails the store before any network call.
			String loginCredentials = constructLoginInfoFromTenantProperties(rdsData.getClientId());
			
			Response response = client.
					target(lookUpRdsRestUrl(rdsServiceUrl))
					.request(MediaType.APPLICATION_JSON)
					.header("Authorization", "Basic " + loginCredentials)
					.post(Entity.entity(json, MediaType.APPLICATION_JSON));
			try {
				final int statusOk = 200;
				
				if (response.getStatus() != statusOk) {
					ServiceContext serviceContext = DefaultServiceContext.newServiceContext();
					throw new RdsServiceException(serviceContext, "Error " + response.getStatus() + " while calling RDS service using REST");
				}
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
		
	}
	
	/**
	 * The request's URL wins; the configured rdsRestUrl is used only when the request passes null.
	 */
	private String lookUpRdsRestUrl(String rdsRestUrl) {
		if (rdsRestUrl == null) {
			log.info(LoggerUtilities.getSLF4JMessage("Default RDS URL : [{}]",new Object[] { getRdsRestUrl() }));
			return getRdsRestUrl();
		} else {
			log.info(LoggerUtilities.getSLF4JMessage("RDS URL : [{}]",new Object[] {rdsRestUrl}));
			return rdsRestUrl;
		}
	}
	
	/**
	 * Finds a tenant property whose value equals the client id and takes the route id from its
	 * key. It then reads that route's login, tenantid and password properties to build Basic
	 * credentials. When several values match, the map's iteration order decides which key is used.
	 */
	private String constructLoginInfoFromTenantProperties(String tenantIdKey) throws RdsServiceException {
		String key = null;
		String authString = null;
		try {
			for (Map.Entry<String, Object> entry : PropertiesRegistry.getTenantProperties().getAll().entrySet()) {
				if (entry.getValue().equals(tenantIdKey)) {
					key = entry.getKey();
					break;
				}
			}
			
			if (key == null) {
				throw new RdsServiceException(DefaultServiceContext.newServiceContext(),
						"route id for " + tenantIdKey + " not found in tenants properties");
			}
			
			// Example: key "routeA.tenantid" gives lastIndexOf 7, minus 1 for the dot, so
			// substring(0, 6) is "routeA".
			String routeId = key.substring(0, key.lastIndexOf("tenantid") - 1);
			
			Object userId = PropertiesRegistry.getTenantProperties().get(routeId+".login");
			Object tenantId = PropertiesRegistry.getTenantProperties().get(routeId+".tenantid");
			Object password = PropertiesRegistry.getTenantProperties().get(routeId+".password");
			
			String nullValue = "";
			
			// Each missing property is named before failing, for example
			// "[routeA.login][routeA.password]" when two are absent.
			if (userId == null) {
				nullValue += "["+routeId+".login]";
			}
			
			if (tenantId == null) {
				nullValue += "["+routeId+".tenantid]";
			}
			
			if (password == null) {
				nullValue += "["+routeId+".password]";
			}
			
			if (userId == null || tenantId == null || password == null) {
				throw new RdsServiceException(DefaultServiceContext.newServiceContext(), 
						nullValue + " not found in tenants properties");
			}
			
			// Joined as login@tenantid:password before Base64 encoding; getBytes uses the platform
			// default charset.
			authString = String.format("%s@%s:%s", userId.toString(),tenantId.toString(),password.toString());	
		} catch (CoreBusinessException e) {
			throw new RdsServiceException(DefaultServiceContext.newServiceContext(), 
					"Error during getting tenant properties", e);
		}
		
		return Base64.getEncoder().encodeToString(authString.getBytes());
	}
	
	/**
	 * When storing data to RDS fails, a business error is stored in RDS instead.
	 * 
	 * @param message
	 * @param ex
	 * @param req
	 * @param interfacePackCallId
	 * @param errorHandler
	 * @param errorCode
	 * @throws InterfaceBrokerSystemException
	 */
	private void storeRdsBusinessError(Message message, Exception ex, InterfaceBrokerRequest req, String interfacePackCallId, 
			StorageErrorHandler errorHandler, String errorCode) throws InterfaceBrokerSystemException {

		// Set before the error record is stored, so the warning downgrade applies even when that
		// store also fails.
		message.put(RDS_TIMEOUT_DETECTED_KEY, Boolean.TRUE);
		
		ServiceContext serviceContext = ServiceContextHelper.handleServiceContext(message);
		ServiceContext callerServiceContext = DefaultServiceContext.newServiceContext(serviceContext);

		ErrorData errorData = generateErrorData(req, ex, interfacePackCallId, errorCode);
		try {
			// Uses the RMI RdsService even when rdsStorageMethod selects REST. A failure goes to
			// the same handler with code 23003, so with LOG it is only logged.
			rdsServiceFor(req).storeErrorData(errorData, callerServiceContext);
		} catch (Exception exception) {
			errorHandler.handle(log, "23003", message, exception);
		}		

	}

	/**
	 * Copies the request's identifying fields and the call id into a business error record, with
	 * the given code and the failure's message as the description.
	 */
	private ErrorData generateErrorData(InterfaceBrokerRequest req, Exception ex, final String interfacePackCallId, String errorCode) {
		final DefaultErrorData errorData = new DefaultErrorData();
		errorData.setApplicationId(req.getApplicationId());
		errorData.setTransactionId(req.getTransactionId());
		errorData.setClientId(req.getClientId());
		errorData.setAccountId(req.getAccountId());
		errorData.setUserId(req.getUserId());
		errorData.setApplicationTimestamp(req.getTimestamp());
		errorData.setEnrichmentId(req.getEnrichmentCallId());
		errorData.setEnrichmentNodeLabel(req.getEnrichmentNodeName());
		errorData.setInterfaceBrokerId(interfacePackCallId);
		errorData.setApplicantIdentifier(req.getApplicantIdentifier());
		errorData.setDataSourceName(req.getInterfacePackId());
		errorData.setErrorType(ErrorType.BUSINESS_ERROR);
		errorData.setErrorCode(errorCode);
		errorData.setErrorDescription(ex.getMessage());

		return errorData;
	}


	/**
	 * Find appropriate RDS service for a given InterfacePack Call.
	 *
	 * @param request
	 * @return an instance of RdsService
	 */
	protected RdsService rdsServiceFor(final InterfaceBrokerRequest request) {

		// The request's RDS URL is passed to the lookup as is, null included.
		String serviceUrl = request.getRdsServiceUrl();
		return rdsServiceLookup.lookupRdsService(serviceUrl);
	}

	/**
	 * @param resp
	 * @param ibbe
	 */
	protected void populateBusinessErrors(InterfaceBrokerResponse resp, InterfaceBrokerBusinessException ibbe) {
		// For subclasses: sets the business error status, copies every message of the exception
		// into the response array and sets the exception's error code.
		resp.setStatusCode(InterfaceBrokerResponse.STATUS_CODE_BUSINESS_ERROR);
		List<String> messages = ibbe.getMessages();
		resp.setMessages(messages.toArray(new String[messages.size()]));
		final String errorCode = ibbe.getErrorCodeAsString();
		resp.setErrorCode(errorCode);
	}

	public String getRdsStorageMethod() {
		return rdsStorageMethod;
	}

	/**
	 * Any value other than RMI, ignoring case, makes handleStorage use REST.
	 */
	public void setRdsStorageMethod(String rdsStorageMethod) {
		this.rdsStorageMethod = rdsStorageMethod;
	}

	public String getRdsRestUrl() {
		return rdsRestUrl;
	}

	public void setRdsRestUrl(String rdsRestUrl) {
		this.rdsRestUrl = rdsRestUrl;
	}

}
