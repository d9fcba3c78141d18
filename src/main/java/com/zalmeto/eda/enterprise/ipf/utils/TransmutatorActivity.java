/*
 * Applies a configured Transmutator to one Message attribute and stores the converted value back
 * in the message, as either a jBPM activity or a Camel processor. Keys come from setters or from
 * the AttributeContext built in setParams, which also hands that context to the transmutator. Both
 * entry points share doOperation, which checks the input and calls transmutate. On failure it
 * writes the exception and an error code into the message before rethrowing. jBPM receives the
 * outcome as a "success" or "error" transition; Camel receives the exception itself.
 */
package com.zalmeto.eda.enterprise.ipf.utils;

import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.Transmutator;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JBPM activity and Camel processor that applies a {@link Transmutator} to a message attribute.
 */
public final class TransmutatorActivity<E, V> implements ActivityBehaviour, Processor {
    private static final long serialVersionUID = -2089516117502899371L;
    private static final transient Logger LOGGER = LoggerFactory.getLogger(TransmutatorActivity.class);
    private String inputKey;
    private String outputKey;
    private String errorCodeKey;
    private String errorParamKey;
    private transient AttributeContextFactory ctxFactory;
    /**
     * Must be set before setParams, which passes the attribute context to it.
     */
    private transient Transmutator<E, V> transmutator;
    private transient AttributeContext ctx;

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
        // Requires the factory on the first call; later calls keep the same context object and
        // only update its parameters.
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
        // Lets the transmutator read its own settings from the same context each time the
        // parameters change.
        transmutator.updateFields(ctx);
    }

    /**
     * Set the Transmutator.
     */
    public void setTransmutator(Transmutator<E, V> transmutator) {
        this.transmutator = transmutator;
    }

    /**
     * Execute the transmutator process for activities launched within JBPM.
     * 
     * @param execution
     */
    @Override
    public void execute(ActivityExecution execution) throws Exception {
        LOGGER.debug("Entering transmutator execution");
        Message message = (Message) execution.getVariable("message");
        try {
            doOperation(message);
            execution.take("success");
        } catch (Exception ex) {
            execution.take("error");
        }
        execution.setVariable("message", message);
        LOGGER.info("Exiting transmutator execution");
    }

    /**
     * Execute the transmutator process for activities launched within Camel.
     * 
     * @param exchange
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        LOGGER.debug("Entering transmutator process");
        Message message = exchange.getIn().getBody(Message.class);
        try {
            doOperation(message);
        } finally {
            // Runs on success and on failure alike, so the out body carries the message with any
            // error entries when the exception reaches Camel.
            exchange.getOut().setBody(message);
        }
        LOGGER.info("Exiting transmutator process");
    }

    /**
     * Execute the Transmutator process
     * 
     * @param message
     *            {@link Message} context.
     */
    private void doOperation(Message message) throws Exception {
        try {
            // A null key or an absent value fails with code "16004" and the key itself as the
            // single parameter, which is null when no key was configured.
            if (inputKey == null || message.get(inputKey) == null) {
                throw new CoreBusinessException("16004", new String[] { inputKey });
            }
            // The cast is unchecked under erasure, so no type check happens on this line.
            V rawInputData = (V) message.get(inputKey);
            E outputData = transmutator.transmutate(rawInputData);
            // With no output key, the transmuted value overwrites the input attribute.
            message.put((outputKey == null ? inputKey : outputKey), outputData);
        } catch (CoreBusinessException ex) {
            String uuid = ex.getUUID().toString();
            LOGGER.error(getSLF4JMessage("Exception {} occurred in transmutation process", uuid), ex);
            LOGGER.error(getSLF4JMessage("Exception={}, [Message={}]", uuid, message.toString()));
            if (ctx != null) {
                LOGGER.error(getSLF4JMessage("Exception={}, [Attribute Context={}]", uuid, ctx.toString()));
            }
            message.setException(ex);
            message.put(errorCodeKey, ex.getErrorCode().getCode());
            message.put(errorParamKey, ex.getErrorParams());
            throw ex;
        } catch (Exception ex) {
            LOGGER.error(getSLF4JMessage("Exception occurred in transmutation process"), ex);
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
