package com.zalmeto.eda.enterprise.bpa.ipf;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BusinessExecutionRequest;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BusinessExecutionResponse;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BusinessExecutionService;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.ResponseStatus;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.enterprise.bpa.filter.NullMapFilter;
import com.zalmeto.eda.enterprise.bpa.filter.api.MapFilter;
import com.zalmeto.eda.enterprise.bpa.validation.NullColumnHeaderValidator;
import com.zalmeto.eda.enterprise.bpa.validation.api.ColumnHeaderValidator;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.ServiceContextHelper;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.Transmutator;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.enterprise.utils.attributes.ParameterizedService;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;
import com.zalmeto.eda.runtime.common.service.ServiceContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * <p>
 * This activity is used to call the the interface broker. This is used for executing Bureau rule Based service. Service can be either Batch or Online.
 * </p>
 * 
 * <p>
 * This is transparent to the user whether the call is made to a bureau rule based on synchronous service or asynchronous (batch) service
 * </p>
 * 
 * <p>
 * The activity is parameterized by using the following properties:
 * </p>
 * <ul>
 * <li>input_key - Name/Key of message attribute that holds the input data</li>
 * <li>output_key - Name/Key of message attribute that would be used to store the output data</li>
 * <li>errorCode_key - Variable name to hold the error code if error occurs</li>
 * <li>errorParam_key - Variable name to hold the parameters for the error code if error occurs</li>
 * <li>errorStatus_key - Variable name in which the status code is stored</li>
 * <li>workFlowId - Id of the service to be called</li>
 * <li>userId - ID of the user that made the service request</li>
 * <li>clientId - ID of the client to be used for the service request</li>
 * <li>channelId - ID of the input channel</li>
 * </ul>
 * 
 * <p>
 * Try to add constants in the message instead of hard-coding in the Spring configuration. I.e., if a value of a field is the same for all the workflows, define a
 * constant in message and refer that constant in the workflow configuration.
 * </p>
 * 
 * <p>
 * The input data given to this activity is to be passed on as the input data for the bureau method. The output data received from the bureau method must be
 * passed on as the output from this activity. The input_key and output_key properties identify the message attribute in which this input and output data is kept
 * respectively. The request and response data transformation logic is provided by means of {@linkplain Transmutator}s.
 * </p>
 * 
 */
// TODO Some method level JavaDocs must be added.
public class BpaAdaptorActivity implements ActivityBehaviour, ParameterizedService<ActivityExecution, Exception> {

    private static final long serialVersionUID = 4585693299383124709L;
    /**
     * StringUtils.split treats each of these characters as a separator and a run of them as one,
     * so LF, CR and CRLF line endings split the same way.
     */
    private static final String LINE_SEPARATOR_FROM_ANY_PLATFORM = "\n\r";

    private enum ExecutionOutcome {
        SUCCESS, FAIL, ERROR
    }

    private transient Logger logger = LoggerFactory.getLogger(BpaAdaptorActivity.class);

    private transient AttributeContextFactory ctxFactory;
    private transient AttributeContext ctx;

    /**
     * The *Key fields name message attributes that are read or written at run time.
     */
    private String errorCodeKey;
    private String errorParamKey;
    private String inputKey;
    private String outputKey;

    private transient BusinessExecutionService bzService;

    private String errorStatusKey;

    /**
     * These three name attributes looked up through AttributeUtils. channelId holds the channel
     * value itself and is used as is.
     */
    private String workFlowIdKey;
    private String userIdKey;
    private String clientIdKey;
    private String channelId;

    private transient Transmutator<Map<String, String>, String> requestConverter;
    private transient Transmutator<String, List<Map<String, String>>> responseConverter;

    /**
     * Defaults to false, so the whole input is sent unless a header row is declared.
     */
    private boolean skipFirstRowHeader;
    private ColumnHeaderValidator columnHeaderValidator = new NullColumnHeaderValidator();

    /**
     * With the default filter the map is passed through unchanged.
     */
    private MapFilter<String, String> mapFilter = new NullMapFilter<String, String>();

    /**
     * Empty constructor. The URL to the interface broker service layer then needs to be injected.
     */
    public BpaAdaptorActivity() {
    }

    /**
     * Constructor directly accepting the URL.
     * 
     * @param serviceUrl
     *            URL of the interface broker service layer
     */
    public BpaAdaptorActivity(final String serviceUrl) {
        // afterPropertiesSet builds the proxy, so it has to run after the URL and interface are
        // set and before getObject.
        final HttpInvokerProxyFactoryBean httpInvokerProxy = new HttpInvokerProxyFactoryBean();
        httpInvokerProxy.setServiceUrl(serviceUrl);
        httpInvokerProxy.setServiceInterface(BusinessExecutionService.class);
        httpInvokerProxy.afterPropertiesSet();
        bzService = (BusinessExecutionService) httpInvokerProxy.getObject();
    }

    public final void setCtxFactory(final AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    public void setErrorCodeKey(String errorCodeKey) {
        this.errorCodeKey = errorCodeKey;
    }

    public void setErrorParamKey(String errorParamKey) {
        this.errorParamKey = errorParamKey;
    }

    public void setInputKey(String inputKey) {
        this.inputKey = inputKey;
    }

    public void setOutputKey(String outputKey) {
        this.outputKey = outputKey;
    }

    public void setErrorStatusKey(String errorStatusKey) {
        this.errorStatusKey = errorStatusKey;
    }

    public void setBusinessExecutionService(final BusinessExecutionService bzService) {
        this.bzService = bzService;
    }

    public void setUserIdKey(String userIdKey) {
        this.userIdKey = userIdKey;
    }

    public void setWorkFlowIdKey(String workFlowIdKey) {
        this.workFlowIdKey = workFlowIdKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setClientIdKey(String clientIdKey) {
        this.clientIdKey = clientIdKey;
    }

    public void setColumnHeaderValidator(ColumnHeaderValidator columnHeaderValidator) {
        this.columnHeaderValidator = columnHeaderValidator;
    }

    public void setMapFilter(MapFilter<String, String> mapFilter) {
        this.mapFilter = mapFilter;
    }
    
    /**
     * If set to true will skip the first row of the input data since it is the header.
     * @param skipFirstRowHeader must be set to true if bpa data contains header row for columns.
     */
    public void setSkipFirstRowHeader(boolean skipFirstRowHeader) {
        this.skipFirstRowHeader = skipFirstRowHeader;
    }

    void setLogger(final Logger logger) {
        this.logger = logger;
    }

    /**
     * This sets the various parameters of this ipf activity.
     * 
     * @param params
     *            string having the parameters in csv format
     */
    public void setParams(final String params) {
        // ctxFactory must be set before the first call. The context is created once and given the
        // new params on later calls.
        if (ctx == null) {
            ctx = ctxFactory.create(params);
        } else {
            ctx.setParams(params);
        }

        // Every call overwrites all nine settings, including values set earlier through the
        // setters.
        setInputKey(ctx.getAttributeValue("input_key"));
        setOutputKey(ctx.getAttributeValue("output_key"));
        setErrorCodeKey(ctx.getAttributeValue("errorCode_key"));
        setErrorParamKey(ctx.getAttributeValue("errorParam_key"));
        setErrorStatusKey(ctx.getAttributeValue("errorStatus_key"));

        setWorkFlowIdKey(ctx.getAttributeValue("workFlowId"));
        setUserIdKey(ctx.getAttributeValue("userId"));
        setClientIdKey(ctx.getAttributeValue("clientId"));
        setChannelId(ctx.getAttributeValue("channelId"));
    }

    /**
     * This method is to create an interface broker business execution request based on the BPA input for calling the interface broker service
     * 
     * @param converted
     *            String data based on BPA file
     * @param serviceContext
     *            is the service context which has the caller id and caller absolute id
     * @return an instance of {@link BusinessExecutionRequest}
     * @throws CoreBusinessException
     *             if mandatory parameter request value is not set or if column header validation fails
     */
    private BusinessExecutionRequest createBusinessExecutionRequest(final Map<String, String> converted, final ServiceContext serviceContext)
            throws CoreBusinessException {

        // The checks run in this order, so the first missing item decides the reported code:
        // workflow, client, user, input, empty data, headers, then channel.
        final String actualWorkFlowId = AttributeUtils.getString(ctx, converted, workFlowIdKey, null);
        validateMandatoryInputParam(actualWorkFlowId, ErrorCodeConstants.SERVICE_ID_NOT_FOUND);

        final String actualClientId = AttributeUtils.getString(ctx, converted, clientIdKey, null);
        validateMandatoryInputParam(actualClientId, ErrorCodeConstants.CLIENT_ID_NOT_FOUND);

        final String actualUserId = AttributeUtils.getString(ctx, converted, userIdKey, null);
        validateMandatoryInputParam(actualUserId, ErrorCodeConstants.USER_ID_NOT_FOUND);
        
        String requestData = AttributeUtils.getString(ctx, converted, inputKey, null);
        validateMandatoryInputParam(requestData, ErrorCodeConstants.INPUT_NOT_FOUND);
        
        // With the header skipped, input holding only a header row becomes empty and fails with
        // INPUT_DATA_EMPTY rather than INPUT_NOT_FOUND.
        requestData = skipFirstRowHeader ? removeFirstRow(requestData) : requestData; 
        validateMandatoryInputParam(requestData, ErrorCodeConstants.INPUT_DATA_EMPTY);
        
        //convert request data based on request converter to interface broker input data format (map)
        Map<String, String> dataWithHeaderMap = requestConverter.transmutate(requestData);
        
        // Headers are validated before filtering, so a column whose entry the filter drops still
        // counts as present.
        columnHeaderValidator.validate(dataWithHeaderMap.keySet().toArray(new String[dataWithHeaderMap.size()]));
        
        dataWithHeaderMap = mapFilter.filter(dataWithHeaderMap);
        
        // channelId comes from configuration, not message data, yet it is checked only after the
        // input has been converted and validated.
        validateMandatoryInputParam(channelId, ErrorCodeConstants.CHANNEL_ID_NOT_FOUND);
        
        return new BusinessExecutionRequest(channelId, actualWorkFlowId, actualClientId, actualUserId, dataWithHeaderMap, serviceContext);
    }

    private String removeFirstRow(String csvData) {
        // Splits into at most two pieces: the header line and the rest, with its inner line breaks
        // kept. Example: "a,b\r\n1,2\n3,4" gives "1,2\n3,4". Input with no line break gives "".
        final String[] rows = StringUtils.split(csvData, LINE_SEPARATOR_FROM_ANY_PLATFORM, 2);
        return rows.length >= 2 ? rows[1] : "";
    }

    /**
     * <p>
     * Executes bureau rule based service with the given logger, service id, client id, user id, data.
     * </p>
     * 
     * @param execution
     *            process object contained various attributes of a typical Interface Broker service request.
     */
    @Override
    public void execute(final ActivityExecution execution) throws Exception {
        logger.debug("BPA service call started");
        // The message variable must be present. It is written back in the finally block whatever
        // the outcome.
        final Message message = (Message) execution.getVariable("message");
        InterfaceBrokerException ibEx = null;

        try {
                        
            //convert the message into Map<String, String> so that RequestConverter can accept that
            Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());

            // The request gets the context built from the message's context, and that context's
            // absolute id is logged for tracing.
            final ServiceContext serviceContext = ServiceContextHelper.handleServiceContext(message);
            final ServiceContext callerServiceContext = DefaultServiceContext.newServiceContext(serviceContext);
            final BusinessExecutionRequest req = createBusinessExecutionRequest(converted, callerServiceContext);

            logger.info(LoggerUtilities.getSLF4JMessage("ServiceContextId [{}] generated for BPA service call",
                    new Object[] {callerServiceContext.getAbsoluteId()}));
            loggingForRequestData(message, req);
            final BusinessExecutionResponse resp = bzService.executeService(req);
            loggingForResponseData(resp);

            // The response data is handled before the outcome is set, so a failing response
            // conversion takes only the error transition below. The output key is written for
            // FAIL and ERROR too.
            processResponseData(resp, message);

            processOutcomeStatus(resp, message, execution);

        } catch (final InterfaceBrokerBusinessException ibbEx) {
            ibEx = ibbEx;
            message.put(errorStatusKey, InterfaceBrokerResponse.STATUS_CODE_BUSINESS_ERROR);
        } catch (final RemoteAccessException remoteEx) {
            ibEx = new InterfaceBrokerSystemException(ErrorCodeConstants.RMI_ERROR, remoteEx, new String[] {remoteEx.getMessage()});
            message.put(errorStatusKey, InterfaceBrokerResponse.STATUS_CODE_SYSTEM_ERROR);
        } catch (final Exception ex) {
            ibEx = new InterfaceBrokerSystemException(ErrorCodeConstants.OTHER_ERROR, ex, new String[] {ex.getMessage()});
            message.put(errorStatusKey, InterfaceBrokerResponse.STATUS_CODE_SYSTEM_ERROR);
        } finally {
            // Runs only for exceptions thrown in this method. Unsuccessful responses set their
            // error fields in processOutcomeStatus without an exception.
            if (ibEx != null) {
                logger.error("Exception in BPA service call.", ibEx);
                message.put(errorCodeKey, ibEx.getErrorCodeAsString());
                message.put(errorParamKey, ibEx.getErrorParams());
                message.setException(ibEx);
                execution.take("error");
            }

            // The message is always written back, on error as well.
            final Object statusKey = message.get(errorStatusKey);
            logExitMessage(statusKey);
            execution.setVariable("message", message);
        }
    }

    /**
     * Both FAILED and any other non-success status are reported as system errors. The service's
     * own error code is the single parameter of UNSUCCESSFUL_BPA_CALL.
     */
    private void populateUnsuccessfulBpaCallErrorParams(final Message message, final String errorCode) {
        logger.error("Error code [{}] returned from BPA service call", errorCode);
        message.put(errorStatusKey, InterfaceBrokerResponse.STATUS_CODE_SYSTEM_ERROR);
        message.put(errorCodeKey, ErrorCodeConstants.UNSUCCESSFUL_BPA_CALL);
        message.put(errorParamKey, new String[] {errorCode});
    }

    private ExecutionOutcome getExecutionOutcome(final BusinessExecutionResponse resp) {
        final ResponseStatus status = resp.getResponseStatus();
        // Codes are compared, not constants. Any code other than SUCCESS or FAILED counts as
        // ERROR.
        if (status.getCode() == ResponseStatus.SUCCESS.getCode()) {
            return ExecutionOutcome.SUCCESS;
        } else if (status.getCode() == ResponseStatus.FAILED.getCode()) {
            return ExecutionOutcome.FAIL;
        } else {
            return ExecutionOutcome.ERROR;
        }
    }

    private void validateMandatoryInputParam(final String inputParam, final String errorCodeIfEmpty) throws InterfaceBrokerBusinessException {
        // An empty string counts as missing. The thrown exception carries no parameters.
        if (inputParam == null || inputParam.isEmpty()) {
            throw new InterfaceBrokerBusinessException(errorCodeIfEmpty, new String[0]);
        }
    }

    /**
     * This setter is used to set the converter used in the workflow for the conversion of requesting input data.
     * 
     * @param converter
     *            {@link Transmutator} implementation class that is used to convert the input values into a Map
     */
    public void setRequestConverter(final Transmutator<Map<String, String>, String> converter) {
        this.requestConverter = converter;
    }

    /**
     * This setter is used to set the converter used in the workflow for the conversion of response data.
     * 
     * @param converter
     *            {@link Transmutator} implementation class that is used to convert the response data into a string
     */
    public void setResponseConverter(final Transmutator<String, List<Map<String, String>>> converter) {
        this.responseConverter = converter;
    }


    private void loggingForRequestData(final Message message, final BusinessExecutionRequest req) {
        // Only a hash of the input data is logged, not its contents.
        if (logger.isDebugEnabled()) {
            logger.debug(LoggerUtilities.getSLF4JMessage(
                    "Business Execution Request (Process Flow: {}, Input Channel Id: {}, Service Id: {}, Client Id: {}, User Id: {}, Input Data: {})",
                    new Object[] {message.get("__ProcessFlowId"), req.getInputChannelId(), req.getServiceId(), req.getClientId(), req.getUserId(),
                            Integer.valueOf(Arrays.hashCode(req.getInputData()))}));
        }
    }

    private void loggingForResponseData(final BusinessExecutionResponse resp) {
        if (logger.isDebugEnabled()) {
            logger.debug(LoggerUtilities.getSLF4JMessage(
                    "Business Execution Response (Input Channel Id: {}, Service Id: {}, Client Id: {}, Output Data: {}, Tx Id: {}, Status: {}, Error Code: {}, Tx Time: {})",
                    new Object[] {resp.getInputChannelId(), resp.getServiceId(), resp.getClientId(), resp.getDatas().toString(), resp.getTxId(),
                            resp.getResponseStatus(), resp.getErrorCode(), Long.valueOf(resp.getTxTime())}));
        }
    }

    private void processOutcomeStatus(BusinessExecutionResponse resp, Message message, ActivityExecution execution) throws InterfaceBrokerBusinessException {
        ExecutionOutcome outcome = getExecutionOutcome(resp);
        switch (outcome) {
        case SUCCESS:
            message.put(errorStatusKey, InterfaceBrokerResponse.STATUS_CODE_OK);
            execution.take("success");
            break;
        case FAIL:
            populateUnsuccessfulBpaCallErrorParams(message, resp.getErrorCode());
            execution.take("error");
            break;
        case ERROR:
            populateUnsuccessfulBpaCallErrorParams(message, resp.getErrorCode());
            execution.take("error");
            break;
        }
    }

    private void processResponseData(BusinessExecutionResponse resp, Message message) throws CoreBusinessException {
        String responseString = responseConverter.transmutate(resp.getDatas());
        message.put(outputKey, responseString);
    }

    private void logExitMessage(Object statusCode) {
        if (statusCode != null) {
            // The cast requires the stored status to be an Integer. A null status or an unknown
            // code logs nothing.
            int statusCodeInt = ((Integer) statusCode).intValue();
            if (statusCodeInt == InterfaceBrokerResponse.STATUS_CODE_OK) {
                logger.info("BPA service call ended with status SUCCESS");
            } else if (statusCodeInt == InterfaceBrokerResponse.STATUS_CODE_BUSINESS_ERROR) {
                logger.info("BPA service call ended with status BUSINESS ERROR");
            } else if (statusCodeInt == InterfaceBrokerResponse.STATUS_CODE_COMMUNICATIONS_ERROR) {
                logger.info("BPA service call ended with status COMMUNICATIONS ERROR");
            } else if (statusCodeInt == InterfaceBrokerResponse.STATUS_CODE_SYSTEM_ERROR) {
                logger.info("BPA service call ended with status SYSTEM ERROR");
            }
        }
    }

}
