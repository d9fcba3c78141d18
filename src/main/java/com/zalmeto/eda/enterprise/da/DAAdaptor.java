/*
 * Runs a DA proxy call either as an Apache Camel processor or as a jBPM activity; both entry
 * points pass a Message to callProxy and turn its SUCCESS or ERROR outcome into a Camel header
 * value or a jBPM transition. setParams builds the shared AttributeContext and reads from it the
 * message keys for input data, result and error details, so ctxFactory must be set before it, and
 * setParams must run before either entry point. callProxy resolves the proxy settings, fetches a
 * DAProxy from the factory and calls it with the IData array found under the input key. It then
 * judges success from the control block that the data holds after the call. On failure, callProxy
 * writes the exception and an error code into the message instead of throwing them, and the entry
 * point decides how to report them.
 */
package com.zalmeto.eda.enterprise.da;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DAAdaptor implements Processor, ActivityBehaviour {

    private static final long serialVersionUID = -8511566697156826297L;

    /**
     * SUCCESS when the control block reports zero errors; ERROR for that or any failure caught
     * inside callProxy.
     */
    protected enum ExecutionOutcome {
        SUCCESS, ERROR
    }

    private static final transient Logger LOGGER = LoggerFactory.getLogger(DAAdaptor.class);

    // configurable bean properties
    private transient DAProxyFactory factory;
    
    private String inputKey;
    private String outputKey;
    private String errorCodeKey;
    private String errorParamKey;
    /**
     * Header name that process uses for the outcome value; setParams replaces it only when the
     * context defines headerOutcome_key, so an injected value survives otherwise.
     */
    private String headerOutcomeKey;
    private transient AttributeContextFactory ctxFactory;
    private transient AttributeContext ctx;

    /**
     * Serves both as the Camel header value and as the jBPM transition name on failure, while
     * success uses the literal "success".
     */
    private static final String ERROR = "error";

    public void setFactory(DAProxyFactory factory) {
        this.factory = factory;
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

    public void setHeaderOutcomeKey(String headerOutcomeKey) {
        this.headerOutcomeKey = headerOutcomeKey;
    }

    public void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    /**
     * Creates the context on the first call and on later calls reapplies the arguments to that
     * same context. It then re-reads the four keys, which overwrites anything injected through the
     * individual setters with whatever the context returns for them.
     */
    public void setParams(String args) {
        if (ctx == null) {
            this.ctx = this.ctxFactory.create(args);
        } else {
            this.ctx.setParams(args);
        }

        setInputKey(this.ctx.getAttributeValue("data_key"));
        setOutputKey(this.ctx.getAttributeValue("result_key"));
        setErrorCodeKey(this.ctx.getAttributeValue("errorCode_key"));
        setErrorParamKey(this.ctx.getAttributeValue("errorParam_key"));

        if (this.ctx.getAttributeValue("headerOutcome_key") != null) {
            setHeaderOutcomeKey(this.ctx.getAttributeValue("headerOutcome_key"));
        }

    }

    @Override
    public void process(Exchange exchange) throws Exception {

        LOGGER.debug("Entering DA Call process");

        // The in-body must be a Message; the finally block writes the same object to the out-body,
        // so the caller sees its recorded error keys even when the exception is rethrown.
        Message message = (Message) exchange.getIn().getBody();
        try {
            ExecutionOutcome execOutcome = callProxy(message);

            switch (execOutcome) {
            case SUCCESS:
                LOGGER.debug(LoggerUtilities.getSLF4JMessage("Set camel message header [key={}] to success", new Object[] { headerOutcomeKey }));
                exchange.getOut().setHeader(headerOutcomeKey, "success");
                LOGGER.info("Exiting DA Call process");
                break;
            
            case ERROR:
                LOGGER.debug(LoggerUtilities.getSLF4JMessage("Set camel message header [key={}] to error", new Object[] { headerOutcomeKey }));
                exchange.getOut().setHeader(headerOutcomeKey, ERROR);
                // Rethrows the exception that callProxy stored in the message, which each of its
                // ERROR returns sets before returning.
                throw message.getException();

            default:
                LOGGER.debug(LoggerUtilities.getSLF4JMessage("Set camel message header [key={}] to error", new Object[] { headerOutcomeKey }));
                exchange.getOut().setHeader(headerOutcomeKey, ERROR);
                throw message.getException();
            }
        } finally {
            exchange.getOut().setBody(message);
        }
    }

    @Override
    public void execute(ActivityExecution execution) throws Exception {

        LOGGER.debug("Entering DA Call execution");
        
        // The process variable named "message" must hold a Message; it is written back after a
        // transition has been taken.
        Message message = (Message) execution.getVariable("message");
        ExecutionOutcome execOutcome = callProxy(message);
        
        switch (execOutcome) {
        case SUCCESS:
            LOGGER.debug("Execution.take=success");
            execution.take("success");
            break;
        case ERROR:
            LOGGER.debug("Execution.take=error");
            execution.take(ERROR);
            break;
        default:
            LOGGER.debug("Execution.take=error");
            execution.take(ERROR);
            break;
        }

        LOGGER.info("Exiting DA Call execution");
        execution.setVariable("message", message);

        return;
    }

    /**
     * Each setting is resolved by ParameterUtils from the attribute context, the message and its
     * filtered attributes, with the last argument as the default, for example traceLevel "31" and
     * loadClasspath "false".
     */
    protected ExecutionOutcome callProxy(Message message) throws CoreBusinessException {
        Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());

        String alias = ParameterUtils.getParameterValue(this.ctx, message, converted, "alias", null);
        String signature = ParameterUtils.getParameterValue(this.ctx, message, converted, "signature", null);
        String dateFormat = ParameterUtils.getParameterValue(this.ctx, message, converted, "dateFormat", "yyyyddmm");
        String traceLevel = ParameterUtils.getParameterValue(this.ctx, message, converted, "traceLevel", "31");
        String filepath = ParameterUtils.getParameterValue(this.ctx, message, converted, "filepath", null);
        String loadClasspath = ParameterUtils.getParameterValue(this.ctx, message, converted, "loadClasspath", "false");
        // The default log file is da_trace.log directly inside the JVM temporary directory.
        String defaultLogFile = System.getProperty("java.io.tmpdir") + File.separator + "da_trace.log";
        String logFile = ParameterUtils.getParameterValue(this.ctx, message, converted, "logFile", defaultLogFile);
        
        LOGGER.debug(LoggerUtilities.getSLF4JMessage(
        		"[alias={}, signature={}, dateFormat={}, traceLevel={}, filepath={}, loadClasspath={}, inputKey={}, outputKey={}, errorCodeKey={}, errorParamKey={}, headerOutcomeKey={}, logFile={}]",
                new Object[] { alias, signature, dateFormat, traceLevel, filepath, loadClasspath, inputKey, outputKey, errorCodeKey, errorParamKey, headerOutcomeKey, logFile }));

        // Called before the try block, so an exception from getService propagates out of callProxy
        // and is not recorded in the message.
        DAProxy proxy = this.factory.getService(filepath, loadClasspath);
        try {

            // Parsed first so that a non-numeric trace level fails before the input is examined or
            // the proxy is called.
            int intTraceLevel = convertTraceLevel(traceLevel);
            
            // The input must be present and must be an IData array; any other type is rejected
            // with INVALID_INPUT_TYPE, which carries the input's class name.
            Object input = message.get(this.inputKey);
            if (input == null) {
                throw CoreBusinessExceptionHandler.handleException(DAErrorCode.INPUT_DATA_UNDEFINED, null, new String[0]);
            }

            if (!(input instanceof IData[])) {
                throw CoreBusinessExceptionHandler.handleException(DAErrorCode.INVALID_INPUT_TYPE, null, new String[] { input.getClass().toString() });
            }
      
            IData[] data = (IData[]) input;

            // Success is judged from the control block that is read out of data after this call,
            // not from the return code, which appears only in the error parameter.
            int returnCode = proxy.call(data, intTraceLevel);

            Result result = new Result(data);
            // On success the output key receives the same array that was passed to the proxy.
            Object returnObject = data;

            // Any nonzero count, including a negative one, takes the error branch.
            if (result.errorCount == 0) {
                message.put(this.outputKey, returnObject);
                return ExecutionOutcome.SUCCESS;
            } else {
                // With return code 0 and error count 2 with codes A and B, the parameter reads
                // [ReturnCode=0, ErrorCount=2, error=[A, B]].
                StringBuilder errorParam = new StringBuilder();
                errorParam.append("[ReturnCode=").append(returnCode).append(", ErrorCount=")
                        .append(result.errorCount).append(", error=")
                        .append(result.errorMessage).append("]");
                
                // The exception is recorded rather than thrown, so the catch blocks below do not
                // log it again; errorCodeKey receives the DA_ERROR string itself.
                CoreBusinessException cbe = new CoreBusinessException(DAErrorCode.DA_ERROR, new String[] { errorParam.toString() });
                String uuid = cbe.getUUID().toString();
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred while calling DA proxy", new Object[] { uuid }), cbe);
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Message={}]", new Object[] { uuid, message.toString() }));
                
                if (this.ctx != null) {
                    LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Attribute Context={}]", new Object[] { uuid, this.ctx.toString() }));
                }
                
                message.setException(cbe);
                message.put(this.errorCodeKey, DAErrorCode.DA_ERROR);
                message.put(this.errorParamKey, new String[] { errorParam.toString() });
                return ExecutionOutcome.ERROR;
            }
        } catch (CoreBusinessException ex) {
            String uuid = ex.getUUID().toString();
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred while calling DA proxy", new Object[] { uuid }), ex);
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Message={}]", new Object[] { uuid, message.toString() }));
            
            if (this.ctx != null) {
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Attribute Context={}]", new Object[] { uuid, this.ctx.toString() }));
            }
            
            message.put(this.errorCodeKey, ex.getErrorCode().getCode());
            message.put(this.errorParamKey, ex.getErrorParams());
            message.setException(ex);
            return ExecutionOutcome.ERROR;
        } catch (Exception ex) {
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception occurred while calling DA proxy", new Object[0]), ex);
            LOGGER.error(LoggerUtilities.getSLF4JMessage("[Message={}]", new Object[] { message.toString() }));
            
            if (this.ctx != null) {
                LOGGER.error(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]", new Object[] { this.ctx.toString() }));
            }
            
            message.setException(ex);
            message.put(this.errorCodeKey, "00028");
            return ExecutionOutcome.ERROR;
        }
    }
    
    /**
     * For "31" this returns 31; a value that Integer.parseInt rejects is reported as
     * INVALID_CONFIGURATION with the parameter "TraceLevel".
     */
    private int convertTraceLevel(String traceLevel) throws CoreBusinessException {
        try {
            return Integer.parseInt(traceLevel);
        } catch (NumberFormatException ex) {
            throw CoreBusinessExceptionHandler.handleException(DAErrorCode.INVALID_CONFIGURATION, ex, new String[] { "TraceLevel" });
        }
    }

    /**
     * Reads the outcome of a proxy call from the first block whose layout is OCONTROL: its
     * ERRORCOUNT field as an integer, plus one ERROR field per counted error.
     */
    private static class Result {

        int errorCount = 0;
        List<String> errorMessage = new ArrayList<String>();

        Result(IData[] nData) {
            IData controlBlock = findControlBlockFrom(nData);
            // The field must hold a numeric String; a null or non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            errorCount = Integer.parseInt((String) controlBlock
                    .getValue("ERRORCOUNT"));

            errorMessage = collectErrorsFrom(controlBlock);
        }

        private IData findControlBlockFrom(IData[] nData) {
            for (IData dataBlock : nData) {
                if ("OCONTROL".equals(dataBlock.getLayout())) {
                    return dataBlock;
                }
            }

            // Without a control block the outcome can't be judged; this unchecked exception ends
            // up in callProxy's generic catch.
            throw new IllegalArgumentException("DA Control Block not defined.");
        }

        private List<String> collectErrorsFrom(IData controlBlock) {
            List<String> errorList = new ArrayList<String>();
            if (errorCount > 0) {
                // Indexes are one-based: with ERRORCOUNT 3 the reads are ERROR[1], ERROR[2] and
                // ERROR[3].
                for (int i = 0; i < errorCount; i++) {
                    int errorIndex = i + 1;
                    String errorCode = (String) controlBlock.getValue("ERROR[" + errorIndex + "]");
                    errorList.add(errorCode);
                }
            }

            return errorList;
        }
    }
}
