/*
 * Sends a connectivity request through a routing layer and always hands back a response object
 * that carries its outcome in a response metadata map. execute wraps each call in metrics timing.
 * sendMessageToRoute stores the request in a message, sends it to the configured route, and reads
 * back the response the route stored under a fixed key. Exceptions raised while building or
 * routing the message are turned into a response holding "error code" and "error message".
 * Execution time is added on every path. The router, route id and metrics service arrive through
 * setters, and afterPropertiesSet checks only the metrics service.
 */
package com.zalmeto.eda.enterprise.connectivity.service;

import com.zalmeto.eda.connectivity.service.api.ConnectivityRequest;
import com.zalmeto.eda.connectivity.service.api.ConnectivityResponse;
import com.zalmeto.eda.connectivity.service.api.ConnectivityResponseFacade;
import com.zalmeto.eda.connectivity.service.api.ConnectivityService;
import com.zalmeto.eda.connectivity.service.api.DefaultConnectivityResponse;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.ServiceMetadataHelper;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.router.Router;
import com.zalmeto.eda.enterprise.metrics.MetricsService;
import com.zalmeto.eda.enterprise.metrics.MetricsServiceDelegator;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;
import com.zalmeto.eda.runtime.common.service.ServiceContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class DefaultConnectivityService implements ConnectivityService,
		InitializingBean {

	private Logger log = LoggerFactory
			.getLogger(DefaultConnectivityService.class);
	private Router router;
	private MetricsService metricsService;
	private static final String SERVICE_NAME = "ConnectivityService";
	private static final String DEFAULT_CONNECTIVITY_SERVICE_ROUTE_ID = "connectivity_Service_Flow";

	/**
	 * Starts as the default route id; setCamelRouteId can replace it before calls are made.
	 */
	private String camelRouteId = DEFAULT_CONNECTIVITY_SERVICE_ROUTE_ID;

	public ConnectivityResponse execute(ConnectivityRequest request) {
		// The literal "null" only labels the metrics for a missing request; sendMessageToRoute
		// then answers that request with error 29003.
		String flowId = request != null ? request.getConnectivityFlowId()
				: "null";

		// start metrics service
		MetricsServiceDelegator metricsDelegator = new MetricsServiceDelegator(
				metricsService, SERVICE_NAME, flowId);
		metricsDelegator.startAll();

		// execute
		ConnectivityResponse response = sendMessageToRoute(request);

		// stop metrics service
		if (isResponseSuccess(response)) {
			metricsDelegator.stopTimer();
		} else {
			updateMetricsServiceError(metricsDelegator, response);
		}

		return response;
	}

	/**
	 * The metadata map is expected to exist here because populateExecutionTime creates it before
	 * sendMessageToRoute returns.
	 */
	private boolean isResponseSuccess(ConnectivityResponse response) {
		Map<String, Object> metadataMap = (Map<String, Object>) response
				.getResponseMap().get(ServiceConstant.DEFAULT_RESPONSE_METADATA_KEY);

		return !metadataMap.containsKey("error code");
	}

	private ConnectivityResponse sendMessageToRoute(ConnectivityRequest request) {
		long startTime = System.currentTimeMillis();
		ConnectivityResponse response;
		// Stays null until the request passes the null check, so error logs for a null request
		// show no flow id.
		String flowId = null;
		DefaultMessage message = new DefaultMessage();

		try {
			if (request == null) {
				throw new InterfaceBrokerBusinessException(
						"29003", new String[0]);
			}

			// Runs before reading the flow id. A request whose map has no request metadata entry
			// raises NullPointerException here, which the generic catch reports as 29001.
			handleServiceContext(request, message);
			
			flowId = request.getConnectivityFlowId();
			
			log
					.debug(LoggerUtilities
							.getSLF4JMessage(
									"Entering Connectivity Service [{}]",
									new Object[] { flowId }));

			message.put(ServiceConstant.CONNECTIVITY_REQUEST_KEY, request);
			router.sendMessageToRoute(camelRouteId, message);

			// The route must leave its response in the message under this key; without one the
			// call fails with 29002.
			response = (ConnectivityResponse) message
					.get(ServiceConstant.CONNECTIVITY_RESPONSE_KEY);
			if (response == null) {
				throw new InterfaceBrokerSystemException(
						"29002", new String[0]);
			}

			// Checked after the response check, so a route that records an exception but no
			// response reports 29002 rather than its own exception. Rethrowing lets the catch
			// blocks sort the error by type.
			if (message.getException() != null) {
				throw message.getException();
			}
		} catch (InterfaceBrokerBusinessException ex) {
			// Each handler reuses any response the route already stored and adds the error fields
			// to it.
			response = handleBusinessError(message, ex, flowId);
		} catch (InterfaceBrokerSystemException ex) {
			response = handleSystemError(message, ex, flowId);
		} catch (Exception ex) {
			// Any other exception is wrapped as system error 29001, with its message passed as the
			// argument.
			InterfaceBrokerSystemException ibse = new InterfaceBrokerSystemException(
					"29001", ex, new String[] { ex.getMessage() });
			response = handleSystemError(message, ibse, flowId);
		}
		// Timed from method entry, so error handling is included, and the time is recorded on
		// failure paths too.
		long executionTime = System.currentTimeMillis() - startTime;
		populateExecutionTime(response, executionTime, flowId);

		ConnectivityResponseFacade responseFacade = new ConnectivityResponseFacade(
				response);
		// Only the success exit is logged here; the error handlers already logged their own exit
		// status.
		if (responseFacade.getErrorCode() == null) {
			log.info(LoggerUtilities
					.getSLF4JMessage(
							"[Transaction Status=SUCCESS] Exiting Connectivity Service [{}]",
							new Object[] { flowId }));
		}
		return response;
	}

	/**
	 * The caller ignores the returned context; what matters is that it gets attached to the
	 * message before routing.
	 */
	private ServiceContext handleServiceContext(ConnectivityRequest request,
			Message message) {
		ServiceContext serviceContext = null;
		Map<String, Object> metadataMap = (Map<String, Object>) request.getRequestMap().get(ServiceConstant.DEFAULT_REQUEST_METADATA_KEY);
		// A context the caller passes under this metadata key is reused; otherwise a fresh one is
		// generated.
		serviceContext = (ServiceContext)metadataMap.get("caller service context");
		if (serviceContext == null) {
			log.warn("caller did not passed in serviceContext, new service context will be generated");
			serviceContext = DefaultServiceContext.newServiceContext();
		}
		ServiceMetadataHelper.setServiceContext(message, serviceContext);
		return serviceContext;
	}

	private void populateExecutionTime(ConnectivityResponse response,
			long executionTime, String flowId) {
		Map<String, Object> responseMetadataMap = (Map<String, Object>) response
				.getResponseMap().get(ServiceConstant.DEFAULT_RESPONSE_METADATA_KEY);
		// Creates the metadata map when the route supplied none, so isResponseSuccess and
		// updateMetricsServiceError can read it later.
		if (responseMetadataMap == null) {
			responseMetadataMap = new HashMap<String, Object>();
			response.getResponseMap().put(
					ServiceConstant.DEFAULT_RESPONSE_METADATA_KEY,
					responseMetadataMap);
		}
		responseMetadataMap.put("execution time", executionTime);

		log.debug(LoggerUtilities
				.getSLF4JMessage(
						"Connectivity flow [{}] execution took {}ms",
						new Object[] { flowId, executionTime }));
	}

	private void setResponseWithError(ConnectivityResponse response,
			InterfaceBrokerException ex) {
		Map<String, Object> metadataMap = (Map<String, Object>) response
				.getResponseMap().get(ServiceConstant.DEFAULT_RESPONSE_METADATA_KEY);
		if (metadataMap == null) {
			metadataMap = new HashMap<String, Object>();
			response.getResponseMap().put(
					ServiceConstant.DEFAULT_RESPONSE_METADATA_KEY, metadataMap);
		}
		// Overwrites any error code or message the route had already put in the metadata.
		metadataMap.put("error code", ex.getErrorCodeAsString());
		metadataMap.put("error message", ex.getMessage());
	}

	
	/**
	 * Falls back to an empty response when the route stored none, as happens with a null request
	 * or a route failure.
	 */
	private ConnectivityResponse handleError(Message message, InterfaceBrokerException ex) {
		ConnectivityResponse response = (ConnectivityResponse) message
				.get(ServiceConstant.CONNECTIVITY_RESPONSE_KEY);
		if (response == null) {
			response = new DefaultConnectivityResponse(
					new HashMap<String, Object>());
		}
		
		setResponseWithError(response, ex);
		return response;
	}
	
	private void updateMetricsServiceError(MetricsServiceDelegator delegator, ConnectivityResponse response) {
		// check for any error then trigger appropriate error

		Map<String, Object> metadataMap = (Map<String, Object>) response
				.getResponseMap().get(ServiceConstant.DEFAULT_RESPONSE_METADATA_KEY);

		// The code may come from the route itself when no exception was thrown but the metadata
		// still carried an error code.
		String errorCode = (String) metadataMap.get("error code");

		delegator.logError(errorCode);
	}
	
	private ConnectivityResponse handleSystemError(Message message,
			InterfaceBrokerSystemException ex, String flowId) {
		ConnectivityResponse response = handleError(message, ex);

		log.error(LoggerUtilities.getSLF4JMessage(
				"Error executing Connectivity Flow [{}]", new Object[] { flowId }), ex);

		log.error(LoggerUtilities
				.getSLF4JMessage(
						"[Transaction Status=System Error] Exiting Connectivity Service [{}]",
						new Object[] { flowId }));

		return response;
	}

	private ConnectivityResponse handleBusinessError(Message message,
			InterfaceBrokerBusinessException ex, String flowId) {
		ConnectivityResponse response = handleError(message, ex);

		log.error(LoggerUtilities.getSLF4JMessage(
				"Error executing Connectivity Flow [{}]", new Object[] { flowId }), ex);
		
		log.error(LoggerUtilities
				.getSLF4JMessage(
						"[Transaction Status=Business Error] Exiting Connectivity Service [{}]",
						new Object[] { flowId }));

		return response;
	}

	public void setRouter(Router router) {
		this.router = router;
	}

	public void setCamelRouteId(String camelRouteId) {
		this.camelRouteId = camelRouteId;
	}
	
	public void setMetricsService(MetricsService metricsService) {
		this.metricsService = metricsService;
	}

	/**
	 * Package-private, so only code in this package can swap the logger.
	 */
	void setLogger(Logger log) {
		this.log = log;
	}

	String getCamelRouteId() {
		return camelRouteId;
	}

	/**
	 * Called after the setters have run; a missing router is not checked here and would only
	 * surface as 29001 on the first call.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		validateMetricServiceMandatory(metricsService, "metricService");
	}

	/**
	 * Validate.notNull throws IllegalArgumentException, for example with "property 'metricService'
	 * is not defined", which stops bean initialisation.
	 */
	private static void validateMetricServiceMandatory(Object property, String propertyName) {
		String errorMsg = String.format("property '%s' is not defined", propertyName);
		Validate.notNull(property, errorMsg);
	}

}
