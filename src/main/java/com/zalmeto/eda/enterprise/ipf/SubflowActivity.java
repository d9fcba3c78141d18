package com.zalmeto.eda.enterprise.ipf;

import com.zalmeto.eda.enterprise.core.CoreSystemException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.jbpm.api.JbpmException;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SubflowActivity is customized activity for sub flows. It reads the subflow
 * to call from the "processDefinitionKey" attribute of its parameters.
 * 
 */
public class SubflowActivity implements ActivityBehaviour {
	private static final long serialVersionUID = 3107595100432503836L;
	private static final transient Logger LOGGER = LoggerFactory.getLogger(SubflowActivity.class);

	// Constants
	final static String PROCESS_DEFINITION_KEY = "processDefinitionKey";

	/**
	 * ctx exists only after setParams() has run, so execute() throws NullPointerException if it is
	 * called before that.
	 */
	private transient JbpmExecutor jbpmExecutor;
	private transient AttributeContextFactory ctxFactory;
	private transient AttributeContext ctx;
	
    public SubflowActivity() {
		super();
	}
	
	/**
     * Calls the configured subflow and takes the "success" transition, or the
     * "error" transition if the result carries an exception. If the subflow
     * cannot be run, a CoreSystemException is thrown.
     *
     * @param execution The activity execution
     */

    public void execute(final ActivityExecution execution) {
        // Get the subflow key from the activity parameters
        String flowId = ctx.getAttributeValue(PROCESS_DEFINITION_KEY);
        // flowId is null when the parameters lack processDefinitionKey, and it is passed on in
        // that form.
        Message message = (Message) execution.getVariable("message"); 
        LOGGER.info(LoggerUtilities.getSLF4JMessage("Subflow [{}] started", flowId));
        Message result = message;
        
        // Only JbpmException becomes CoreSystemException 00034; other exceptions propagate
        // unchanged and no transition is taken.
        try {
            result = jbpmExecutor.callProcessFlow(flowId, message);
            determineRoute(execution, result);

            execution.setVariable("message", result);
            LOGGER.info(LoggerUtilities.getSLF4JMessage("Subflow [{}] completed", flowId));
        } catch (JbpmException jbpmEx) {
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Subflow [{}] not found", flowId));

            CoreSystemException systemException = new CoreSystemException(
                    "00034", jbpmEx,
                    new String[]{flowId});

            // result is still the input message here because callProcessFlow() threw before the
            // assignment.
            result.setException(systemException);
            throw systemException;
        }
    }

    /**
     * A JbpmException thrown by take(), for example for a missing transition name, is also caught
     * in execute() and reported as 00034.
     */
    private void determineRoute(ActivityExecution execution, Message result) {
        if (result.getException() == null) {
            execution.take("success");
        } else {
            execution.take("error");
        }
    }


    /**
     * Sets the JbpmExecutor
     *
     * @param jbpmExecutor the JbpmExecutor
     */
    public void setJbpmExecutor(final JbpmExecutor jbpmExecutor) {
        this.jbpmExecutor = jbpmExecutor;
    }


	public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}


	/**
	 * The context is created once through ctxFactory, which must be set first; later calls update
	 * it in place.
	 */
	public void setParams(String params) {
		//create or update context
		if(ctx == null){
			ctx = ctxFactory.create(params);
		} else {
			ctx.setParams(params);
		}
	}
}
