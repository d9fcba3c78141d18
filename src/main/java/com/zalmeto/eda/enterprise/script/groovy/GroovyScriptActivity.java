/*
 * Runs a Groovy script through the inherited executeScript for three kinds of callers. As a jBPM
 * activity it takes the outgoing transition named by the script result. As a Camel processor it
 * runs the script on the exchange body and copies that body to the out message. As a predicate it
 * maps a "true" or "false" result to a boolean. On failure the activity records the error on the
 * message and takes the "error" transition, while the processor and predicate rethrow it as an
 * InterfaceBrokerException.
 */
package com.zalmeto.eda.enterprise.script.groovy;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.api.Predicate;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.script.ErrorCodeConstant;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.jbpm.pvm.internal.model.Activity;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.Transition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link GroovyScriptActivity}
 * <p/>
 * <p>
 * Can be used in a jBPM as activity.
 * </p>
 * 
 */
public class GroovyScriptActivity<E> extends GroovyScriptInstantiator<E> implements ActivityBehaviour, Processor, Predicate {

    private static final long serialVersionUID = 3534263180837467950L;

    private static final transient Logger LOGGER = LoggerFactory.getLogger(GroovyScriptActivity.class);

    @Override
    public void execute(final ActivityExecution execution) throws Exception {
        // The script gets the raw variable even when it is not a Message; o only holds error
        // details and is written back as "message", so a non-Message variable is replaced by a new
        // DefaultMessage.
        Object messageObject = execution.getVariable("message");
        Message message = null;
        Object o;

        if (messageObject instanceof Message) {
            o = (Message) messageObject;
        } else {
            o = new DefaultMessage();
        }

        LOGGER.debug("Entering Groovy Script execution");

        try {
            String transition = executeScript((E) messageObject);
            // A null result means the script named no transition, so the default one is taken.
            if (transition == null) {
                execution.takeDefaultTransition();
            } else {
                // Try to execute the specific outgoing transition and flow only if the specified transition exists
                // otherwise throw exception.
                if (execution instanceof ExecutionImpl) {
                    ExecutionImpl executionImpl = (ExecutionImpl) execution;
                    // The name is checked only on ExecutionImpl, where outgoing transitions can be
                    // looked up; a missing name raises OUTGOING_TRANSITION_NOT_EXIST, which the
                    // catch below sends to the error route.
                    validateTransitionExists(executionImpl, transition);
                }

                execution.take(transition);
            }

            LOGGER.info("Exiting Groovy Script execution");

        } catch (Exception ex) {
            LOGGER.error("Error executing Groovy Script", ex);

            // Business exceptions store their own code and parameters under the configured keys;
            // any other exception gets the fixed code "00028".
            if (ex instanceof CoreBusinessException) {
                ((Message) o).put(errorCodeKey, ((CoreBusinessException) ex).getErrorCode().getCode());
                ((Message) o).put(errorParamKey, ((CoreBusinessException) ex).getErrorParams());
            } else {
                // TODO: Remove the hard coded error code. Move all such hard
                // coded error codes to constants
                ((Message) o).put(errorCodeKey, "00028");
            }
            ((Message) o).setException(ex);
            // Every failure, including an unknown transition name, leaves through the transition
            // named "error".
            execution.take("error");

        }

        execution.setVariable("message", o);

    }

    private void validateTransitionExists(ExecutionImpl executionImpl, String transition) throws CoreBusinessException {
        Activity activity = executionImpl.getActivity();
        Transition actualTransition = activity.getOutgoingTransition(transition);
        if (actualTransition == null) {
            throw new CoreBusinessException(ErrorCodeConstant.OUTGOING_TRANSITION_NOT_EXIST, new String[] { transition });
        }
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        E body = (E) exchange.getIn().getBody();
        Message message = null;
        // Only a Message body gets the exception set on it in case of failure.
        if (body instanceof Message) {
            message = (Message) body;
        }

        LOGGER.debug("Entering Groovy Script process");

        InterfaceBrokerException ibe = null;
        try {
            executeScript(body);

            LOGGER.info("Exiting Groovy Script process");

        } catch (Exception ex) {

            // Broker exceptions pass through unchanged; any other exception is wrapped.
            ibe = translateToInterfaceBrokerException(ex);

            if (body instanceof Message) {
                if (message != null) {
                    message.setException(ibe);
                }
            } else if (body instanceof StringBuilder) {
                StringBuilder builder = (StringBuilder) body;
                builder.append(ibe.getErrorCode().getCode());
                builder.append(ibe.getMessage());
            }

            throw ibe;
        } finally {
            if (ibe != null) {
                LOGGER.error("Error executing Groovy Script", ibe);
            }
            // This runs in finally, so the out message carries the body, including any recorded
            // error, even when the exception is rethrown.
            exchange.getOut().setBody(body);
        }

    }

    @Override
    public boolean matches(Message message) throws InterfaceBrokerException {
        try {
            String result = executeScript((E) message);
            // The comparison ignores case, so "TRUE" and "False" are accepted; null or any other
            // result, such as "yes", raises SCRIPT_RESULT_NOT_TRUE_FALSE with that result as its
            // parameter.
            if ("true".equalsIgnoreCase(result)) {
                return true;
            } else if ("false".equalsIgnoreCase(result)) {
                return false;
            } else {
                // Error scenario wrt returning by script the predicate value (true/false)
                throw new InterfaceBrokerSystemException(ErrorCodeConstant.SCRIPT_RESULT_NOT_TRUE_FALSE, new String[] { result });
            }
        } catch (Exception ex) {
            // Any failure is reported as an InterfaceBrokerException.
            throw translateToInterfaceBrokerException(ex);
        }
    }

    /**
     * Example: an IllegalStateException with message "bad input" becomes an
     * InterfaceBrokerSystemException with code GROOVY_EXECUTION_ERROR, the original as cause and
     * "bad input" as its only parameter.
     */
    private InterfaceBrokerException translateToInterfaceBrokerException(Exception ex) {
        if (ex instanceof InterfaceBrokerException) {
            return (InterfaceBrokerException) ex;
        }
        return new InterfaceBrokerSystemException(ErrorCodeConstant.GROOVY_EXECUTION_ERROR, ex, new String[] { ex.getMessage() });
    }

}
