/*
 * Runs the shared transact call as a jBPM activity. It reads the "message" process variable, calls
 * callTransactProxy, takes the "success" or "error" transition, and stores the message back. No
 * exception is thrown on error; the outcome is expressed only by the transition taken.
 */
package com.zalmeto.eda.enterprise.transactv50.storeproc.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.transactv50.AbstractTransact;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Customize TRANSACT Activity
 * 
 * Target :
 * - This activity is to Execute transactV5 business logic
 *
 */
public class TransactActivity extends AbstractTransact implements ActivityBehaviour {
    private static final long serialVersionUID = -8857085277272806760L;
	
    private final transient Logger logger = LoggerFactory.getLogger(TransactActivity.class);

	public void execute(ActivityExecution execution) throws Exception {
		logger.info("Run TransactActivity.execute");
		final Message message = (Message) execution.getVariable("message");
		logger.debug("Message in TransactActivity: " + message.toString());
		
		ExecutionOutcome execOutcome = callTransactProxy(message);

		// Every outcome other than SUCCESS takes the error transition.
		if (execOutcome.equals(ExecutionOutcome.SUCCESS)) {
			logger.debug("Execution.take(success)");
			execution.take("success");
		} else {
			logger.debug("Execution.take(error)");
			execution.take("error");
		}
		
		// Stores the message again so later activities read it under the same variable.
		execution.setVariable("message", message);
	}
}
