package com.zalmeto.eda.enterprise.script.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.script.AbstractScript;
import com.zalmeto.eda.enterprise.script.ErrorCodeConstant;
import com.zalmeto.eda.enterprise.script.ScriptingException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * {@link DecisionProcessor}
 * 
 * <p>
 * Adds the flexibility for the sub process to evaluate the decision based on current {@link Message} content and provide
 * a Camel specific header to be used for routing further.
 * </p>
 * 
 * <p>
 * This allows the groovy script evaluation so that a particular object can be routed to error branch based on current
 * decision.
 * </p>
 * 
 */
public class DecisionProcessor extends AbstractScript implements Processor {
    private static final transient Logger LOGGER = LoggerFactory.getLogger(DecisionProcessor.class);

    @Override
    public void process(Exchange exchange) throws Exception {
        // The body is expected to convert to a Message.
        Message message = exchange.getIn().getBody(Message.class);
        Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());
        String decisionOutputKey = AttributeUtils.getString(ctx, converted, "decisionOutput_key", "decisionOutputKey");
        String decision = null;

        Map<String, Object> inputMap = new HashMap<String, Object>();
        // ScriptingException extends CoreBusinessException, so its catch block must stay ahead of
        // the CoreBusinessException one.
        try {
            // message: The name of the variable under which Message object is exposed to the Groovy script (default
            // value)
            inputMap.put("message", message);

            // The script is expected to store the decision in the message under decisionOutputKey.
            scriptManager.execute(scriptType, scriptReader.getContent(), inputMap);

            // The exception thrown here is handled by the CoreBusinessException branch below, not
            // the ScriptingException one.
            if (message.get(decisionOutputKey) == null) {
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Value for [{}] is null in Message object",
                        new Object[] { decisionOutputKey }));
                throw new CoreBusinessException(ErrorCodeConstant.DECISION_OUTPUT_KEY_NULL, new String[0]);
            }

            // A non-String value fails this cast and is handled by the generic branch.
            decision = (String) message.get(decisionOutputKey);

        } catch (ScriptingException ex) {

            // Generic ScriptingException handling
            handleException(ex, message);

            // Failures are not rethrown. The exchange is marked as a fault, and the header below
            // is still set, with a null decision.
            message.setException(ex);
            exchange.getOut().setFault(true);
        } catch (CoreBusinessException ex) {

            // This catches a CBE that may be thrown from the script; such as
            // error during invoking another subprocess
            String uuid = ex.getUUID().toString();
            // Every entry carries the exception UUID so the entries can be correlated.
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred in script execution",
                        new Object[] { uuid }), ex);
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Message={}]",
                        new Object[] { uuid, message.toString() }));
                if (ctx != null) {
                    LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Attribute Context={}]",
                            new Object[] { uuid, ctx.toString() }));
                }
            }
            // setting exception in message
            message.setException(ex);
            // adding property to camel out message to mark exception
            exchange.getOut().setFault(true);

        } catch (Exception ex) {

            handleException(ex, message);

            // setting exception in message
            message.setException(ex);
            // adding property to camel out message to mark exception
            exchange.getOut().setFault(true);

        }
        // set message in body
        exchange.getOut().setBody(message);
        // set decision property in header, which can be used by a router
        exchange.getOut().setHeader(decisionOutputKey, decision);
    }

    /**
     * ctx may be null if setParams was never called, so the context is logged only when present.
     */
    private void handleException(Exception ex, Message message) {

        if (LOGGER.isErrorEnabled()) {
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception occurred in script execution", new Object[0]), ex);
            LOGGER.error(LoggerUtilities.getSLF4JMessage("[Message={}]", new Object[] { message.toString() }));
            if (ctx != null) {
                LOGGER.error(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]",
                        new Object[] { ctx.toString() }));
            }
        }
    }

}
