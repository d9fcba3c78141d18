/*
 * Runs one process instance from start to end inside a command and returns a single variable from
 * it. It then deletes that instance from the database session. The factories either build it with
 * all values through the full constructor, or take a pooled instance made by the no-arg
 * constructor and fill it through the setters before each run.
 */
package com.zalmeto.eda.enterprise.jbpm.extension;

import java.util.Map;

import org.jbpm.pvm.internal.client.ClientProcessDefinition;
import org.jbpm.pvm.internal.client.ClientProcessInstance;
import org.jbpm.pvm.internal.cmd.VariablesCmd;
import org.jbpm.pvm.internal.env.Environment;
import org.jbpm.pvm.internal.session.DbSession;

public class EndToEndProcessInstanceInLatestCmd extends VariablesCmd<Object> {

	private static final long serialVersionUID = -555845828608949296L;

	private ClientProcessDefinition processDefinition;
	private String executionKey;
	private String messageKey;

	/**
	 * Used by the pool factory. The definition, keys and variables stay unset until the setters
	 * run, so execute must not be called before then.
	 */
	public EndToEndProcessInstanceInLatestCmd() {
	}

	public EndToEndProcessInstanceInLatestCmd(final ClientProcessDefinition processDefinition, 
			final Map<String, ?> variables, final String executionKey, final String messageKey) {
		this.processDefinition = processDefinition;
		this.executionKey = executionKey;
		this.messageKey = messageKey;
		setVariables(variables);
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public void setProcessDefinition(final ClientProcessDefinition processDefinition) {
		this.processDefinition = processDefinition;
	}
	
	public String getExecutionKey() {
		return executionKey;
	}

	public void setExecutionKey(String executionKey) {
		this.executionKey = executionKey;
	}

	public Object execute(final Environment environment) throws Exception {
		// start process instance using client api and execute.
		final ClientProcessInstance processInstance = processDefinition.createProcessInstance(executionKey);
		processInstance.setVariables(variables);
		processInstance.start();

		// get process instance id.
		final String processInstanceId = processInstance.getId();

		// The result is read before the delete below, while the instance and its variables still
		// exist.
		final Object obj = processInstance.getVariable(messageKey);

		// Delete process history of end-to-end instance using db session.
		final DbSession dbSession = (DbSession) Environment.getFromCurrent(DbSession.class);
		// Passing true removes the instance's history along with it, so nothing from this run
		// remains once the result is returned.
		dbSession.deleteProcessInstance(processInstanceId, true);

		return obj;
	}

}
