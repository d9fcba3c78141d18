package com.zalmeto.eda.enterprise.script.impl;

import com.zalmeto.eda.enterprise.core.CoreSystemException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.script.AbstractScript;
import com.zalmeto.eda.enterprise.script.ScriptingException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import org.jbpm.api.jpdl.DecisionHandler;
import org.jbpm.api.model.OpenExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class executes the script and takes the output from it to decide upon
 * the next flow in the orchestration.
 * 
 */
public class ScriptDecisionMaker extends AbstractScript implements DecisionHandler {

    private static final long serialVersionUID = -9068400178430988833L;
    private static final String MESSAGE = "message";
    private String decisionOutputKey;

    private static final transient Logger LOGGER = LoggerFactory.getLogger(ScriptDecisionMaker.class);

    @Override
    public String decide(OpenExecution execution) {
        Message message = (Message) execution.getVariable(MESSAGE);
        // Message attributes as strings, used to resolve the output key.
        Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());
        // Resolved on every call from the context and message, in place of any value given through
        // `setDecisionOutputKey`, and kept local so concurrent calls do not share it.
        String decisionOutputKey = AttributeUtils.getString(ctx, converted, "decisionOutput_key", "decisionOutputKey");
        String decision = null;
        Map<String, Object> inputMap = new HashMap<>();
        try {
            inputMap.put(MESSAGE, message);
            // The script sees only the "message" binding and must store its decision under the
            // output key.
            scriptManager.execute(scriptType, this.scriptReader.getContent(), inputMap);

            // A missing decision fails with the same code "18003" as a script failure.
            if (message.get(decisionOutputKey) == null) {
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Value for [{}] is null in Message object", decisionOutputKey));
                throw new CoreSystemException("18003");
            }
            // The stored value must be a String, or the cast throws.
            decision = (String) message.get(decisionOutputKey);
        } catch (ScriptingException ex) {
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception occurred in script execution"), ex);
            throw new CoreSystemException("18003", ex);
        }
        // Written back only when a decision was found.
        execution.setVariable(MESSAGE, message);
        return decision;
    }

    /**
     * @param decisionOutputKey
     *            the decisionOutputKey to set
     */
    public void setDecisionOutputKey(String decisionOutputKey) {
        this.decisionOutputKey = decisionOutputKey;
    }

}
