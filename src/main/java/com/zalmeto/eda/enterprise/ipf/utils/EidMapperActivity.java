/*
 * Extracts a map of values from one Message attribute through the inherited GenericEidMapper and
 * stores it back in the message, for both jBPM and Camel. Configuration comes from setters or from
 * an AttributeContext built by setParams, whose values override any setters run before it. Both
 * entry points share doOperation, which checks the input key and calls extract. On failure it
 * writes the exception and an error code into the message before rethrowing. The jBPM path maps
 * success or failure to transitions, while the Camel path lets the exception propagate.
 */
package com.zalmeto.eda.enterprise.ipf.utils;

import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.eid.GenericEidMapper;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JBPM activity and Camel processor that leverages the {@link GenericEidMapper}.
 *
 */
public class EidMapperActivity<E, V, P> extends GenericEidMapper<E, String, V, P> implements ActivityBehaviour, Processor {
    private static final long serialVersionUID = -5092306899691145507L;
    private static final transient Logger LOGGER = LoggerFactory.getLogger(EidMapperActivity.class);
    private String inputKey;
    private String outputKey;
    /**
     * These defaults apply until a setter or setParams replaces them.
     */
    private String errorCodeKey = "error.code";
    private String errorParamKey = "error.param";
    private transient AttributeContextFactory ctxFactory;
    private transient AttributeContext ctx;

    /**
     * Set the error code for the error message.
     * 
     * @param errorCodeKey
     */
    public void setErrorCodeKey(String errorCodeKey) {
        this.errorCodeKey = errorCodeKey;
    }

    /**
     * Set the error parameters for the error message.
     * 
     * @param errorParamKey
     */
    public void setErrorParamKey(String errorParamKey) {
        this.errorParamKey = errorParamKey;
    }

    /**
     * Set the input key.
     * 
     * @param inputKey
     */
    public void setInputKey(String inputKey) {
        this.inputKey = inputKey;
    }

    /**
     * Set the output key.
     * 
     * @param outputKey
     */
    public void setOutputKey(String outputKey) {
        this.outputKey = outputKey;
    }

    /**
     * Set the attribute context factory.
     * 
     * @param ctxFactory
     */
    public void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    /**
     * Set the attribute parameters resource.
     * 
     * @param args
     */
    public void setParams(String args) {
        // The factory must already be set on the first call; later calls reuse the context and
        // only push the new parameters into it.
        if (ctx == null) {
            ctx = ctxFactory.create(args);
        } else {
            ctx.setParams(args);
        }

        // Initialise input/output keys from the context parameters
        this.inputKey = ctx.getAttributeValue("data_key");
        this.outputKey = ctx.getAttributeValue("result_key");

        // Error codes
        this.errorCodeKey = ctx.getAttributeValue("errorCode_key");
        this.errorParamKey = ctx.getAttributeValue("errorParam_key");

        // Metadata resource
        if (ctx.getAttributeValue("metadataResource") != null) {
            setMetadataResource(ctx.getAttributeValue("metadataResource"));
        }
    }

    /**
     * Execute the EID mapper process for activities launched within JBPM.
     * 
     * @param execution {@link ActivityExecution} context.
     */
    @Override
    public void execute(ActivityExecution execution) {
        LOGGER.debug("Entering eid mapper execution");

        Message message = (Message) execution.getVariable("message");
        try {
            doOperation(message);
            execution.take("success");
        } catch (Exception ex) {
            execution.take("error");
        }
        execution.setVariable("message", message);
        LOGGER.info("Exiting eid mapper execution");
    }

    /**
     * Execute the EID mapper process for activities launched within Camel.
     * 
     * @param exchange
     *            Camel {@link Exchange}.
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        LOGGER.debug("Entering eid mapper process");
        Message message = exchange.getIn().getBody(Message.class);
        try {
            doOperation(message);
        } finally {
            // Sets the out body whether or not doOperation threw, so Camel error handling sees the
            // message with its error entries.
            exchange.getOut().setBody(message);
        }
        LOGGER.info("Exiting eid mapper process");
    }

    /**
     * Execute the EID mapper process
     * 
     * @param message
     *            {@link Message}
     */
    private void doOperation(Message message) throws Exception {
        try {
            // A null key or a missing value fails with code "16003" and no parameters, before
            // extract is called.
            if (inputKey == null || message.get(inputKey) == null) {
                throw new CoreBusinessException("16003", new String[] {});
            }
            // The cast is unchecked under erasure, so no type check happens on this line.
            P rawInputData = (P) message.get(inputKey);
            Map<String, V> map = super.extract(rawInputData);
            // Without an output key the result replaces the input; for example, the raw value
            // under "payload" becomes the extracted map under "payload".
            message.put((outputKey == null ? inputKey : outputKey), map);
        } catch (CoreBusinessException ex) {
            String uuid = ex.getUUID().toString();
            LOGGER.error(getSLF4JMessage("Exception {} occurred in eid mapper process", uuid), ex);
            LOGGER.error(getSLF4JMessage("Exception={}, [Message={}]", uuid, message.toString()));
            if (ctx != null) {
                LOGGER.error(getSLF4JMessage("Exception={}, [Attribute Context={}]", uuid, ctx.toString()));
            }
            message.setException(ex);
            message.put(errorCodeKey, ex.getErrorCode().getCode());
            message.put(errorParamKey, ex.getErrorParams());
            throw ex;
        } catch (Exception ex) {
            LOGGER.error(getSLF4JMessage("Exception occurred in Eid mapper process"), ex);
            LOGGER.error(getSLF4JMessage("[Message={}]", message.toString()));
            if (ctx != null) {
                LOGGER.error(getSLF4JMessage("[Attribute Context={}]", ctx.toString()));
            }
            message.setException(ex);
            message.put(errorCodeKey, "00028");
            throw ex;
        }
    }
}
