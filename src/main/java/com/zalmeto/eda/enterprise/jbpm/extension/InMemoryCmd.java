/*
 * Runs a process without creating a new instance each time. It resets one ExecutionImpl held by
 * the command to the definition's initial activity, loads the request variables, starts it and
 * returns one variable. Because the pooled factory reuses command objects, each execute call must
 * fully reset that execution before starting it.
 */
package com.zalmeto.eda.enterprise.jbpm.extension;

import java.util.HashSet;
import java.util.Map;

import org.jbpm.api.Execution;
import org.jbpm.pvm.internal.client.ClientProcessDefinition;
import org.jbpm.pvm.internal.cmd.VariablesCmd;
import org.jbpm.pvm.internal.env.Environment;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;

/**
 * Run/Process a process instance in memory by setting up and starting a
 * reused ExecutionImpl directly from the process definition's initial activity.
 */
public class InMemoryCmd extends VariablesCmd<Object> {

	private static final long serialVersionUID = 6120283455230290327L;

	private ClientProcessDefinition processDefinition;
	private String executionKey;
	private String messageKey;

	/**
	 * This execution is created once per command object and reused by every execute call, so its
	 * state carries over from run to run until it is reset below.
	 */
	private final ExecutionImpl processInstance = new ExecutionImpl();

	public InMemoryCmd() {
	}

	public InMemoryCmd(final ClientProcessDefinition processDefinition, 
			final Map<String, ?> variables, final String executionKey, final String messageKey) {
		this.processDefinition = processDefinition;
		this.executionKey = executionKey;
		this.messageKey = messageKey;
		setVariables(variables);
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public void setExecutionKey(String executionKey) {
		this.executionKey = executionKey;
	}

	public void setProcessDefinition(final ClientProcessDefinition processDefinition) {
		this.processDefinition = processDefinition;
	}

	public Object execute(final Environment environment) throws Exception {

		processInstance.setProcessDefinition((ProcessDefinitionImpl) processDefinition);
		processInstance.setActivity((ActivityImpl)processDefinition.getInitial());
		// Making the execution its own process instance turns it into a root execution, with no
		// parent.
		processInstance.setProcessInstance(processInstance);
		
		// execution attributes
		processInstance.setState(Execution.STATE_CREATED);
		processInstance.setKey(executionKey);
		// The keys are copied into a new set so that variables can be removed while iterating.
		// Without this, variables from a previous request would still be visible to the next one.
		for (String key : new HashSet<String>(processInstance.getVariableKeys())) {
			processInstance.removeVariable(key);
		}
		processInstance.setVariables(variables);

		processInstance.start();

		return processInstance.getVariable(messageKey);
	}
	
	public String getExecutionKey() {
		return executionKey;
	}
}
