/*
 * Runs as a jBPM activity that calls a remote business execution service with a data map taken
 * from the process message and writes the result back. execute reads the service, client, user and
 * channel ids and the input map through RuntimePropertiesRetriever and checks that a validator
 * exists for the service. callBpaService then expands the map with the service's
 * RequestDataMapProcessor, validates its keys, sends the request and returns the last data map of
 * the response. Success takes the "success" transition; business and system errors are written to
 * the message under the configured error keys and take "error". setParams reads the entry names
 * from an attribute context, and afterPropertiesSet checks they are set.
 */
package com.zalmeto.eda.enterprise.bpa.datamap;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BusinessExecutionRequest;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BusinessExecutionResponse;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BusinessExecutionService;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.ResponseStatus;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.enterprise.bpa.validation.api.ColumnHeaderValidator;
import com.zalmeto.eda.enterprise.core.ServiceContextHelper;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.ParameterizedService;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;
import com.zalmeto.eda.runtime.common.service.ServiceContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.RemoteAccessException;

public class DataMapBpaActivity implements ActivityBehaviour, ParameterizedService<ActivityExecution, Exception>,
	InitializingBean {

	private static final long serialVersionUID = 8877989091835108416L;

	/**
	 * Name of the message entry that receives the error code; the other String fields likewise
	 * hold entry or parameter names rather than values.
	 */
	private String errorCodeKey;

	private String errorParamKey;

	private String errorStatusKey;

	private String inputKey;

	private String outputKey;

	private transient BusinessExecutionService bpsExecutionService;

	/**
	 * Despite its name, holds the parameter name under which the service id is looked up, not the
	 * id itself; channelId works the same way.
	 */
	private String serviceId;

	private String userIdKey;

	private String clientIdKey;

	private String channelId;

	private transient AttributeContextFactory contextFactory;

	private transient AttributeContext attributeContext;

	private static final transient Logger LOGGER = LoggerFactory
		.getLogger(DataMapBpaActivity.class);

	/**
	 * Keyed by service id; an entry here is what validateServiceId requires, and that entry
	 * validates the request map's keys.
	 */
	private Map<String, ColumnHeaderValidator> serviceIddValidatorsMap = new HashMap<String, ColumnHeaderValidator>();
	
	/**
	 * Keyed by service id; each entry expands the input map before it is validated and sent.
	 */
	private Map<String, RequestDataMapProcessor> requestDataMapProcessorMap = new HashMap<String, RequestDataMapProcessor>();
	
	@Override
	public void execute(ActivityExecution execution) throws Exception {
		LOGGER.debug("Data Map BPA service call started");

		// The whole activity works on this one message: values are read from it, results and
		// errors are written to it, and the finally block stores it back.
		Message message = (Message) execution.getVariable("message");

		try {
			// A new retriever per call binds this message to the shared attribute context, so
			// message entries override configured values for this run only.
			RuntimePropertiesRetriever dataRetriever = RuntimePropertiesRetriever.instanceFor(message, attributeContext);

			// Each lookup throws a business exception with its own code when the value is missing
			// or empty, so the first absent value stops the call before any remote work.
			String bpaServiceId = getMandatoryStringValue(dataRetriever, serviceId, "19102");
			String bpaClientId = getMandatoryStringValue(dataRetriever, clientIdKey, "19103");
			String bpaUserId = getMandatoryStringValue(dataRetriever, userIdKey, "19104");
			String bpaChanelId = getMandatoryStringValue(dataRetriever, channelId, "19101");
			Map<String, String> bpaInputMap = getMandatoryMapValue(dataRetriever, inputKey, "19105");
			
			// Checked before the service call so that validatorFor in callBpaService finds an
			// entry for this id.
			validateServiceId(bpaServiceId);

			ServiceContext parentServiceContext = ServiceContextHelper.handleServiceContext(message);
			// The call runs under a new context derived from the message's context, and its id is
			// logged with the request.
			ServiceContext callerServiceContext = DefaultServiceContext.newServiceContext(parentServiceContext);

			Map<String, String> responseDataMap = callBpaService(bpaChanelId, bpaServiceId, bpaClientId, bpaUserId,
				bpaInputMap, callerServiceContext);

			// Written only on success; on error the output entry is left untouched.
			message.put(outputKey, responseDataMap);
			
			message.put(errorStatusKey, InterfaceBrokerResponse.STATUS_CODE_OK);
			execution.take("success");

			LOGGER.info("Data Map BPA service call ended with SUCCESS");
		} catch (InterfaceBrokerBusinessException businessEx) {
			populateErrorToMessage(businessEx, message, InterfaceBrokerResponse.STATUS_CODE_BUSINESS_ERROR);
			LOGGER.info("Data Map BPA service call ended with BUSINESS ERROR");
			execution.take("error");
		} catch (InterfaceBrokerSystemException systemEx) {
			populateErrorToMessage(systemEx, message, InterfaceBrokerResponse.STATUS_CODE_SYSTEM_ERROR);
			LOGGER.info("Data Map BPA service call ended with SYSTEM ERROR");
			execution.take("error");
		} finally {
			// Runs on every outcome, including an unhandled exception, so the process variable is
			// rewritten with the updated message each time.
			execution.setVariable("message", message);
		}

	}

	/**
	 * Order matters: the context must exist before updateConfigProperties reads from it, and
	 * creating it the first time needs the context factory to be set.
	 */
	public void setParams(String params) throws Exception {
		initAttributeContext(params);
		updateConfigProperties();
	}

	/**
	 * Spring calls this after injection; each String must be non-empty and each object non-null,
	 * but the processor map is only checked for null and serviceIddValidatorsMap is not checked
	 * here.
	 */
	public void afterPropertiesSet() throws Exception {
		validateConfigPropertiesMandatory(channelId, "channelId");
		validateConfigPropertiesMandatory(userIdKey, "userIdKey");
		validateConfigPropertiesMandatory(serviceId, "serviceId");
		validateConfigPropertiesMandatory(clientIdKey, "clientIdKey");

		validateConfigPropertiesMandatory(inputKey, "inputKey");
		validateConfigPropertiesMandatory(outputKey, "outputKey");
		validateConfigPropertiesMandatory(errorStatusKey, "errorStatusKey");
		validateConfigPropertiesMandatory(errorCodeKey, "errorCodeKey");
		validateConfigPropertiesMandatory(errorParamKey, "errorParamKey");
		validateConfigPropertiesMandatory(bpsExecutionService, "bpsExecutionService");
		validateConfigPropertiesMandatory(contextFactory, "ctxFactory");
		validateConfigPropertiesMandatory(requestDataMapProcessorMap, "requestDataMapProcessorMap");
	}

	private Map<String, String> callBpaService(String channelId, String serviceId, String clientId, String userId,
		Map<String, String> inputMap, ServiceContext serviceContext) throws InterfaceBrokerSystemException,
		InterfaceBrokerBusinessException {

		try {
			RequestDataMapProcessor requestDataMapProcessor = requestDataMapProcessorFor(serviceId);
			// The processed map is a new HashMap, so the message's own input map is not modified.
			Map<String, String> processedBpaInputMap = requestDataMapProcessor.process(inputMap);
			
			// Only key names are validated, and only after processing, so keys added by the
			// processor are checked too.
			validatorFor(serviceId).validate(arrayKeyFor(processedBpaInputMap));
			
			BusinessExecutionRequest bpaRequest = new BusinessExecutionRequest(channelId, serviceId, clientId, userId,
				processedBpaInputMap, DataMapDateFormatConstant.DATAMAP_DATE_FORMAT, serviceContext);
			
			logBusinessExecutionRequest(bpaRequest);
			LOGGER.info(LoggerUtilities.getSLF4JMessage("ServiceContextId [{}] generated for DataMap BPA service call",
				new Object[] { serviceContext.getAbsoluteId() }));

			BusinessExecutionResponse bpaResponse = bpsExecutionService.executeService(bpaRequest);

			logBusinessExecutionResponse(bpaResponse);

			// Any status other than SUCCESS becomes business error 19203, carrying the service's
			// own error code as its parameter.
			if (ResponseStatus.SUCCESS != bpaResponse.getResponseStatus()) {
				throw new InterfaceBrokerBusinessException("19203",
					new String[] { bpaResponse.getErrorCode() });
			}

			List<Map<String, String>> datas = bpaResponse.getDatas();
			// A successful response that holds no data maps is also treated as a business error.
			if (datas == null || datas.isEmpty()) {
				throw new InterfaceBrokerBusinessException("19106",
					new String[] { bpaResponse.getErrorCode() });
			}

			// the last returned data map is the service result
			return datas.get(datas.size() - 1);
		} catch (RemoteAccessException remoteEx) {
			throw new InterfaceBrokerSystemException("19202", remoteEx,
				new String[] { remoteEx.getMessage() });
		}
	}

	/**
	 * Logs only a hash of the input data rather than its values; the debug check skips building
	 * the argument array when debug logging is off.
	 */
	private void logBusinessExecutionRequest(BusinessExecutionRequest request) {

		if (LOGGER.isDebugEnabled()) {

			LOGGER.debug(LoggerUtilities.getSLF4JMessage("Business Execution Request (Input Channel Id: {}, "
				+ "Service Id: {}, Client Id: {}, User Id: {}, Input Data: {})", new Object[] { request.getInputChannelId(), request
				.getServiceId(), request.getClientId(), request.getUserId(), Integer.valueOf(Arrays.hashCode(request
				.getInputData())) }));
		}
	}

	/**
	 * Unlike the request log, this writes the response data maps in full.
	 */
	private void logBusinessExecutionResponse(BusinessExecutionResponse response) {

		if (LOGGER.isDebugEnabled()) {

			LOGGER.debug(LoggerUtilities.getSLF4JMessage("Business Execution Response (Input Channel Id: {}, "
					+ "Service Id: {}, Client Id: {}, Output Data: {}, Tx Id: {}, Status: {}, Error Code: {}, Tx Time: {})",
					new Object[] { response.getInputChannelId(), response.getServiceId(), response.getClientId(), String.valueOf(response.getDatas()),
					response.getTxId(), response.getResponseStatus(), response.getErrorCode(), Long.valueOf(response.getTxTime()) }));

		}
	}

	/**
	 * Fills the three configured error entries and attaches the exception to the message;
	 * errorCode here is the numeric status, not the exception's own code.
	 */
	private void populateErrorToMessage(InterfaceBrokerException interfaceBrokerEx, Message message, int errorCode) {

		message.put(errorStatusKey, errorCode);
		message.put(errorCodeKey, interfaceBrokerEx.getErrorCodeAsString());
		message.put(errorParamKey, interfaceBrokerEx.getErrorParams());

		message.setException(interfaceBrokerEx);

		LOGGER.error("Exception in DataMap BPA service call.", interfaceBrokerEx);
	}

	/**
	 * Later calls reuse the existing context and replace its parameters instead of creating a new
	 * one.
	 */
	private void initAttributeContext(String params) {
		if (attributeContext == null) {

			attributeContext = contextFactory.create(params);
		} else {
			attributeContext.setParams(params);
		}
	}

	/**
	 * Overwrites each name field with the matching attribute value, replacing anything injected
	 * through the setters.
	 */
	private void updateConfigProperties() {
		setServiceId(attributeContext.getAttributeValue("serviceId_key"));
		setUserIdKey(attributeContext.getAttributeValue("userId_key"));
		setClientIdKey(attributeContext.getAttributeValue("clientId_key"));
		setChannelId(attributeContext.getAttributeValue("channelId_key"));

		setInputKey(attributeContext.getAttributeValue("input_key"));
		setOutputKey(attributeContext.getAttributeValue("output_key"));

		setErrorCodeKey(attributeContext.getAttributeValue("errorCode_key"));
		setErrorParamKey(attributeContext.getAttributeValue("errorParam_key"));
		setErrorStatusKey(attributeContext.getAttributeValue("errorStatus_key"));
	}

	/**
	 * Validate throws IllegalArgumentException when the value is null or, for a String, empty;
	 * other types such as maps are only checked for null.
	 */
	private void validateConfigPropertiesMandatory(Object fieldValue, String fieldName) {
		String errorMsg = String.format("property '%s' is not defined", fieldName);
		Validate.notNull(fieldValue, errorMsg);
		if (fieldValue instanceof String) {
			Validate.notEmpty((String) fieldValue, errorMsg);
		}
	}

	private Map<String, String> getMandatoryMapValue(RuntimePropertiesRetriever retriever, String paramName,
		String errorCode) throws InterfaceBrokerBusinessException, InterfaceBrokerSystemException {

		// A value absent from both message and context comes back as null, which
		// validateMandatoryMap turns into the business exception.
		Map<String, String> stringMap = retriever.retrieve(RuntimePropertiesRetriever.STRING_MAP_CONVERTER, paramName);
		validateMandatoryMap(stringMap, errorCode);
		return stringMap;
	}

	/**
	 * Null and empty maps both fail, with an empty parameter array.
	 */
	private void validateMandatoryMap(Map inputMap, String errorCode) throws InterfaceBrokerBusinessException {

		if (inputMap == null || inputMap.isEmpty()) {
			throw new InterfaceBrokerBusinessException(errorCode, new String[] {});
		}
	}

	private String getMandatoryStringValue(RuntimePropertiesRetriever retriever, String paramName, String errorCode)
		throws InterfaceBrokerBusinessException, InterfaceBrokerSystemException {

		String value = retriever.retrieve(RuntimePropertiesRetriever.STRING_CONVERTER, paramName);
		validateMandatoryString(value, errorCode);
		return value;
	}

	private void validateMandatoryString(String value, String errorCode) throws InterfaceBrokerBusinessException {

		// StringUtils.isEmpty treats null and "" as missing, while a string of spaces passes.
		if (StringUtils.isEmpty(value)) {
			throw new InterfaceBrokerBusinessException(errorCode, new String[] {});
		}
	}

	public void setErrorCodeKey(String errorCodeKey) {
		this.errorCodeKey = errorCodeKey;
	}

	public void setErrorParamKey(String errorParamKey) {
		this.errorParamKey = errorParamKey;
	}

	public void setErrorStatusKey(String errorStatusKey) {
		this.errorStatusKey = errorStatusKey;
	}

	public void setInputKey(String inputKey) {
		this.inputKey = inputKey;
	}

	public void setOutputKey(String outputKey) {
		this.outputKey = outputKey;
	}

	public void setBpsExecutionService(BusinessExecutionService bpsExecutionService) {
		this.bpsExecutionService = bpsExecutionService;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setUserIdKey(String userIdKey) {
		this.userIdKey = userIdKey;
	}

	public void setClientIdKey(String clientIdKey) {
		this.clientIdKey = clientIdKey;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public final void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.contextFactory = ctxFactory;
	}

	public void setRequestDataMapProcessorMap(Map<String, RequestDataMapProcessor> serviceIdPreRequestDataMapProcessor) {
		this.requestDataMapProcessorMap = serviceIdPreRequestDataMapProcessor;
	}

	public void setServiceIddValidatorsMap(Map<String, ColumnHeaderValidator> serviceIddValidatorsMap) {
		this.serviceIddValidatorsMap = serviceIddValidatorsMap;
	}

    /**
     * Returns null when no processor is registered for the service id.
     */
    private RequestDataMapProcessor requestDataMapProcessorFor(String serviceId) {
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("Got data map processor for service [{}]", new Object[] { serviceId }));
        return requestDataMapProcessorMap.get(serviceId);
    }

    private ColumnHeaderValidator validatorFor(String serviceId) {
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("Got idd validator for [{}]", new Object[] { serviceId }));
        return serviceIddValidatorsMap.get(serviceId);
    }
    
    /**
     * Logs and throws business error 19206 with the service id as parameter when no validator is
     * registered for it.
     */
    private void validateServiceId(String serviceId) throws InterfaceBrokerBusinessException {
		if (!serviceIddValidatorsMap.containsKey(serviceId)) {
			LOGGER.error(LoggerUtilities.getSLF4JMessage("Can't find validator for {}", new Object[] { serviceId }));
			throw new InterfaceBrokerBusinessException("19206", new String[] { serviceId });
		}
	}

	/**
	 * Keys come out in the map's iteration order, which for the HashMap built by process is
	 * unspecified.
	 */
	private String[] arrayKeyFor(Map<String, String> map) {
		return map.keySet().toArray(new String[map.size()]);
	}
}
