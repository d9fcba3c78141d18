/*
 * Runs the batch executor as one jBPM activity step over the message held in the "message" process
 * variable. execute derives a parent service context from the message and delegates to
 * BatchBPAExecutor. It then records either an OK status or the error status, code and params under
 * configurable keys, and leaves by the "success" or the "error" transition. setParams sets those
 * keys and passes the same parameter string on to the executor.
 */
package com.zalmeto.eda.enterprise.bpa.batch;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.enterprise.core.ServiceContextHelper;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.ParameterizedService;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link ActivityBehaviour} of OCRA Service call on jBPM engine using the Batch_BPA service.
 *
 */
public class BatchBpaAdaptorActivity implements ActivityBehaviour,
        ParameterizedService<ActivityExecution, Exception> {

    private static final long serialVersionUID = 8395020307613989427L;
    /**
     * The main variable for storing Interface Broker request and response data
     * on jBPM runtime.
     */
    public static final String MESSAGE_OBJECT_KEY = "message";

    public static final String DEFAULT_ERROR_STATUS_KEY = "error.status";
    public static final String DEFAULT_ERROR_CODE_KEY = "error.code";
    public static final String DEFAULT_ERROR_PARAM_KEY = "error.param";
    private transient Logger logger = LoggerFactory
            .getLogger(BatchBpaAdaptorActivity.class);

    /**
     * These message keys start as the DEFAULT_ constants. setParams replaces them with the
     * errorStatus_key, errorCode_key and errorParam_key attributes.
     */
    String errorStatusKey = DEFAULT_ERROR_STATUS_KEY;

    String errorCodeKey = DEFAULT_ERROR_CODE_KEY;

    String errorParamKey = DEFAULT_ERROR_PARAM_KEY;

    private transient BatchBPAExecutor batchBpaExecutor;

    private transient AttributeContextFactory ctxFactory;

    private transient AttributeContext ctx;

    public BatchBpaAdaptorActivity(BatchBPAExecutor batchBpaExecutor) {
        this.batchBpaExecutor = batchBpaExecutor;
    }

    /**
     * Execute Batch BPA adaptor service call and writes result to the temporary
     * file.
     *
     * @param execution
     *            of jBPM
     */
    @Override
    public void execute(ActivityExecution execution) {
        logger.debug("Batch BPA service call started");

        // The message must already be stored as a process variable. The finally block writes it
        // back whatever the outcome.
        Message message = (Message) execution.getVariable(MESSAGE_OBJECT_KEY);

        try {
            ServiceContext parentServiceContext = ServiceContextHelper
                    .handleServiceContext(message);
            doExecute(message, parentServiceContext);

            message.put(errorStatusKey, InterfaceBrokerResponse.STATUS_CODE_OK);
            logger.info("Batch BPA service call ended with SUCCESS");
            execution.take("success");
        } catch (InterfaceBrokerBusinessException ex) {
            handleError(ex, message,
                    InterfaceBrokerResponse.STATUS_CODE_BUSINESS_ERROR);
            logger.info("Batch BPA service call ended with BUSINESS ERROR");
            execution.take("error");
        } catch (InterfaceBrokerSystemException ex) {
            handleError(ex, message,
                    InterfaceBrokerResponse.STATUS_CODE_SYSTEM_ERROR);
            logger.info("Batch BPA service call ended with SYSTEM ERROR");
            execution.take("error");
        } finally {
            execution.setVariable(MESSAGE_OBJECT_KEY, message);
        }
    }

    private void doExecute(Message message, ServiceContext serviceContext)
            throws InterfaceBrokerBusinessException,
            InterfaceBrokerSystemException {
        try {
            batchBpaExecutor.execute(message, serviceContext);
        } catch (RuntimeException ex) {
            throw new InterfaceBrokerSystemException("19201", ex,
                    new String[] { ex.getMessage() });
        }
    }

    private void handleError(InterfaceBrokerException ex, Message message,
            int statusCode) {
        // Stores the status, error code and error params under the configured keys and attaches
        // the exception itself to the message for later steps.
        message.put(errorStatusKey, statusCode);
        message.put(errorCodeKey, ex.getErrorCodeAsString());
        message.put(errorParamKey, ex.getErrorParams());
        message.setException(ex);
        logger.error("Exception in Batch BPA service call.", ex);
    }

    public void setErrorStatusKey(String errorStatusKey) {
        this.errorStatusKey = errorStatusKey;
    }

    public void setErrorCodeKey(String errorCodeKey) {
        this.errorCodeKey = errorCodeKey;
    }

    public void setErrorParamKey(String errorParamKey) {
        this.errorParamKey = errorParamKey;
    }

    void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * The executor receives the same string, so one parameter set configures both this activity's
     * error keys and the executor's message keys. ctxFactory must be set before the first call.
     */
    public void setParams(String params) throws Exception {
        if (ctx == null) {
            ctx = ctxFactory.create(params);
        } else {
            ctx.setParams(params);
        }

        this.setErrorCodeKey(ctx.getAttributeValue("errorCode_key"));
        this.setErrorParamKey(ctx.getAttributeValue("errorParam_key"));
        this.setErrorStatusKey(ctx.getAttributeValue("errorStatus_key"));
        batchBpaExecutor.setParams(params);

    }

    public final void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

}
