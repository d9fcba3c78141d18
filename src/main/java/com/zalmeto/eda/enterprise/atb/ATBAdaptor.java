/*
 * ATBAdaptor sends the ATB request vector held in a Message to an ATB proxy service, stores the
 * response back in the message, and reports the outcome either as a jBPM transition (execute) or
 * as a Camel out header (process). Both entry points share callProxy, which reads every message
 * key from the attribute context ctx. For that reason ctxFactory must be set before setParams, and
 * setParams before either entry point. callProxy never throws; it records the exception, error
 * code and error parameters on the message and returns ERROR. process then rethrows that
 * exception, while execute only takes the "error" transition.
 */
package com.zalmeto.eda.enterprise.atb;

import com.zalmeto.eda.enterprise.atb.camel.processor.ATBProxyService;
import com.zalmeto.eda.enterprise.atb.camel.processor.ATBProxyServiceHelper;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestTypeVector;
import com.zalmeto.transact.proxy.ws.atb.CallATBResponseType;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ATBAdaptor is a JBPM ActivityBehaviour and Camel Processor, which calls
 * the ATB proxy to reach the underlying web service.
 */

public class ATBAdaptor implements ActivityBehaviour, Processor {

    private static final long serialVersionUID = 824092004339849871L;

    /**
     * Error code written under the errorCode_key entry when the proxy answers but its response
     * reports a failed ATB call.
     */
    private static final String ATB_CALL_FAILED = "01013";

    /**
     * Define two possible execution outcomes
     */
    private enum ExecutionOutcome {
        SUCCESS, ERROR,
    }

    private static final transient Logger LOGGER = LoggerFactory.getLogger(ATBAdaptor.class);

    /**
     * Must be set before any call, because callProxy asks it for a service on every invocation;
     * each service is built fresh.
     */
    private transient ATBProxyServiceFactory factory;

    protected transient AttributeContextFactory ctxFactory;

    /**
     * Shared by execute, process and callProxy. It is created by the first setParams call and
     * reused after that.
     */
    protected transient AttributeContext ctx;

    private static final String MESSAGE = "message";

    private static final String ERROR = "error";

    /**
     * Sets the factory used to create the attribute context.
     *
     * @param ctxFactory the attribute context factory
     */
    public void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    /**
     * Sets the parameters on the attribute context, creating the context first if needed.
     *
     * @param params the parameters
     */
    public void setParams(String params) {
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("[Params={}]", params));

        // The context is created only once; later calls keep the same context and only replace its
        // params. This line needs ctxFactory to be set already.
        if (ctx == null) {
            ctx = ctxFactory.create(params);
        }

        ctx.setParams(params);
    }

    /**
     * set the proxy factory to create proxy to pass underlying web service
     *
     * @param factory the factory to create proxy
     */
    public void setFactory(ATBProxyServiceFactory factory) {
        this.factory = factory;
    }

    /**
     * This method gets executed by the workflow-engine when reaching the
     * node of this class
     *
     * @param activityExec Execution on this node of the workflow-engine
     */
    public void execute(ActivityExecution activityExec) throws Exception {
        LOGGER.debug("Entering ATB proxy calling execution");

        // The message is read from the process variable "message" and stored back under the same
        // name once the transition has been taken.
        Message msg = (Message) activityExec.getVariable(MESSAGE);

        ExecutionOutcome execOutcome = callProxy(msg);

        // Any outcome other than SUCCESS takes the "error" transition; no exception reaches the
        // workflow engine.
        switch (execOutcome) {
            case SUCCESS:
                LOGGER.debug("Execution.take=success");
                activityExec.take("success");
                break;
            case ERROR:
                LOGGER.debug("Execution.take=error");
                activityExec.take(ERROR);
                break;
            default:
                LOGGER.debug("Execution.take=error");
                activityExec.take(ERROR);
                break;
        }
        LOGGER.info("Exiting ATB proxy calling execution");
        activityExec.setVariable(MESSAGE, msg);
    }

    /**
     * The behavior of the Camel route, called on each connection
     *
     * @param exchange Camel Exchange object containing the exchanged content
     */
    public void process(Exchange exchange) throws Exception {
        LOGGER.debug("Entering ATB proxy calling process");

        Message msg = (Message) exchange.getIn().getBody();

        // The ctx attribute "headerOutcome_key" names the out header that receives "success" or
        // "error".
        String headerOutcomeKey = ctx.getAttributeValue("headerOutcome_key");

        ExecutionOutcome execOutcome = callProxy(msg);

        // The out body is set before the outcome is checked, so on the error path the route still
        // carries the message with its recorded error code and parameters.
        exchange.getOut().setBody(msg);

        switch (execOutcome) {
            case SUCCESS:
                LOGGER.debug(LoggerUtilities.getSLF4JMessage("Set camel message header [key={}] to success",
                        headerOutcomeKey));
                exchange.getOut().setHeader(headerOutcomeKey, "success");
                break;
            case ERROR:
                LOGGER.debug(LoggerUtilities.getSLF4JMessage("Set camel message header [key={}] to error",
                        headerOutcomeKey));
                exchange.getOut().setHeader(headerOutcomeKey, ERROR);
                // This rethrows the exception that callProxy stored on the message, after the
                // error header has been set.
                throw msg.getException();
            default:
                LOGGER.debug(LoggerUtilities.getSLF4JMessage("Set camel message header [key={}] to error",
                        headerOutcomeKey));
                exchange.getOut().setHeader(headerOutcomeKey, ERROR);
                break;
        }
        LOGGER.info("Exiting ATB proxy calling process");
    }

    /**
     * proxy calling method to call proxy.
     *
     * @param message the message contains the data required for calling proxy
     * @return the execution outcome of calling proxy
     */
    private ExecutionOutcome callProxy(Message message) {
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("Message=[{}]", message.toString()));

        // These four ctx attributes name the message entries used below: the request is read from
        // the first, the response is written to the second, and error details go to the last two.
        String dataKey = ctx.getAttributeValue("data_key");

        String resultKey = ctx.getAttributeValue("result_key");

        String errorCodeKey = ctx.getAttributeValue("errorCode_key");

        String errorParamKey = ctx.getAttributeValue("errorParam_key");

        // get required params from message
        Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());

        // A null atbUrl makes the factory use its configured default URL instead of a per-message
        // one.
        String atbUrl = ParameterUtils.getParameterValue(ctx, message, converted, "atbUrl", null);

        StringBuilder debugMsg = new StringBuilder(256).append("[").append("data_key=" + dataKey)
                .append(", atbUrl=" + atbUrl).append(", result_key=" + resultKey)
                .append(", errorCode_key=" + errorCodeKey).append(", errorParam_key=" + errorParamKey).append("]");

        LOGGER.debug(LoggerUtilities.getSLF4JMessage(debugMsg.toString()));

        try {
            // If the entry under dataKey is not a CallATBRequestTypeVector, the cast fails and the
            // generic catch records code "00028".
            CallATBRequestTypeVector atbRequestVector = (CallATBRequestTypeVector) message.get(dataKey);
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("atbRequestVector=[{}]", atbRequestVector));

            ATBProxyService proxyService = null;
            if (atbUrl != null) {
                proxyService = factory.getService(atbUrl);
            } else {
                proxyService = factory.getService();
            }

            CallATBResponseType callReturn = proxyService.execute(atbRequestVector);
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("callReturn=[{}]", callReturn));

            message.put(resultKey, callReturn);

            // check whether there is failed ATB call in this proxy call and
            // retrieve failed call info
            Map failedDetailMap = ATBProxyServiceHelper.retrieveFailedCallInfo(callReturn);
            // A null map from the helper means every ATB call in the response succeeded. Otherwise
            // the map's "index", "code" and "message" entries become the three error parameters.
            // For example, {index=2, code=E1, message=timeout} becomes {"2","E1","timeout"}, and a
            // missing entry becomes the string "null". In both cases the response has already been
            // stored under resultKey.
            if (failedDetailMap == null) {
                LOGGER.info("Successful ATB Calls");
                return ExecutionOutcome.SUCCESS;
            } else {
                LOGGER.info("ATB Calls failed");
                LOGGER.debug(LoggerUtilities.getSLF4JMessage("failedDetailMap=[{}]", failedDetailMap));
                // record an error if there is failed ATB call in this proxy
                // call
                String[] errorParameter = {String.valueOf(failedDetailMap.get("index")),
                        String.valueOf(failedDetailMap.get("code")), String.valueOf(failedDetailMap.get("message"))};

                CoreBusinessException cbe = new CoreBusinessException("01013", errorParameter);
                // The UUID ties the stack-trace log entry to the message and context log entries
                // that follow it.
                String uuid = cbe.getUUID().toString();
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred in calling ATB proxy", uuid), cbe);
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Message={}]", uuid, message.toString()));
                if (ctx != null) {
                    LOGGER.error(
                            LoggerUtilities.getSLF4JMessage("Exception={}, [Attribute Context={}]", uuid, ctx.toString()));
                }

                message.setException(cbe);
                message.put(errorCodeKey, ATB_CALL_FAILED);
                message.put(errorParamKey, errorParameter);
                return ExecutionOutcome.ERROR;
            }
        } catch (CoreBusinessException ex) {
            // A CoreBusinessException raised by the factory or the proxy keeps its own error code
            // and parameters, which are copied onto the message.
            String uuid = ex.getUUID().toString();
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Message={}]", uuid, message.toString()));
            if (ctx != null) {
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Attribute Context={}]", uuid, ctx.toString()));
            }

            message.put(errorCodeKey, ex.getErrorCode().getCode());
            message.put(errorParamKey, ex.getErrorParams());
            message.setException(ex);
            return ExecutionOutcome.ERROR;
        } catch (Exception ex) {
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception occurred in calling ATB proxy"), ex);
            LOGGER.error(LoggerUtilities.getSLF4JMessage("[Message={}]", message.toString()));
            if (ctx != null) {
                LOGGER.error(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]", ctx.toString()));
            }

            message.setException(ex);
            // Any other exception is recorded with code "00028". No error parameters are written,
            // so errorParamKey keeps whatever value it had before.
            message.put(errorCodeKey, "00028");
            return ExecutionOutcome.ERROR;
        }
    }
}
