package com.zalmeto.eda.enterprise.jbpm.extension;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.FileReaderProperties;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jbpm.api.Execution;
import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.client.ClientProcessDefinition;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.svc.ExecutionServiceImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom Execution Service Implementation to provide Start process instance in JBPM latest version with following methods
 * End to End Processing Support.
 * In memory processing.
 * Processing of File using BatchFileCommand.
 * Process instance using JBPM client api.
 */
public class CustomExecutionServiceImpl extends ExecutionServiceImpl {

	private static final transient Logger LOGGER = LoggerFactory.getLogger(CustomExecutionServiceImpl.class);
	
	/**
	 * Must be set before run, process, executeWithClientApi or processFile is called, since each
	 * of them delegates to it.
	 */
	private ProcessInstanceCmdFactory cmdFactory;

	/**
	 * Static, so every service instance shares one registry. Registering a name again replaces the
	 * earlier definition. ConcurrentHashMap rejects a null name or definition with
	 * NullPointerException.
	 */
	private static final Map<String, ProcessDefinitionImpl> processDefinitionMap = new ConcurrentHashMap<String, ProcessDefinitionImpl>();

	public void setProcessDefinitionValue(String processFlowName, ProcessDefinitionImpl processDefinitionimpl){
		processDefinitionMap.put(processFlowName, processDefinitionimpl);
	}

	private ProcessDefinitionImpl getProcessDefinitionMap(String processFlowName){
		return processDefinitionMap.get(processFlowName);
	}
	
	public void setProcessInstanceCmdFactory(ProcessInstanceCmdFactory cmdFactory){
		this.cmdFactory  = cmdFactory;
	}

	/**
	 * Shared lookup for every entry point. An unknown key is logged and thrown as JbpmException,
	 * so a null definition never reaches the factory.
	 */
	private ProcessDefinitionImpl getProcessDefinitionImpl(String processDefinitionKey){
		ProcessDefinitionImpl processDefinition = getProcessDefinitionMap(processDefinitionKey);
		if (processDefinition == null) {
			final String errorMsg = "[ERROR] No process definition with key " + processDefinitionKey; //$NON-NLS-1$
			LOGGER.error(errorMsg);
			throw new JbpmException(errorMsg);
		}
		return processDefinition;
	}
	
	/**
	 * Implement end-to-end execution for single generation request using Latest JBPM Command Service.
	 * @param processDefinitionKey Name of the process Definition.
	 * @param variables Process input variable.
	 * @param executionKey Unique key for process instance.
	 * @param messageKey Name of process return variable.
	 * @return Process return variable.
	 */
	public Object run(final String processDefinitionKey, final Map<String, ?> variables, final String executionKey, final String messageKey) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("run ete cmd for" + processDefinitionKey); //$NON-NLS-1$
		}
		ProcessDefinitionImpl processDefinition = getProcessDefinitionImpl(processDefinitionKey);
		// commandService is the inherited field filled by the binding's injection.
		return cmdFactory.executeETECmd(commandService, processDefinition, variables, executionKey, messageKey);
	}
	
	/**
	 * Implement in-memory processing using pre created process instance for single generation request.
	 * @param processDefinitionKey Name of the process Definition.
	 * @param variables Process input variable.
	 * @param executionKey Unique key for process instance.
	 * @param messageKey Name of process return variable.
	 * @return Process return variable.
	 */
	public Object process(final String processDefinitionKey, final Map<String, ?> variables, final String executionKey, final String messageKey) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Process in mem cmd for " + processDefinitionKey); //$NON-NLS-1$
		}
		ProcessDefinitionImpl processDefinition = getProcessDefinitionImpl(processDefinitionKey);
		return cmdFactory.executeInMemCmd(commandService, processDefinition, variables, executionKey, messageKey);
	}
	
	/**
	 * Implement process instance for single generation using JBPM Client api.
	 * @param processDefinitionKey Name of the process Definition.
	 * @param variables Process input variable.
	 * @param executionKey Unique key for process instance.
	 * @param messageKey Name of process return variable.
	 * @return Process return variable.
	 */
	public Object executeWithClientApi(final String processDefinitionKey, final Map<String, ?> variables, final String executionKey, final String messageKey) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Process execution with client api for " + processDefinitionKey); //$NON-NLS-1$
		}
		ProcessDefinitionImpl processDefinition = getProcessDefinitionImpl(processDefinitionKey);
		// Passes this service so the factory can call startProcessInstance on its own
		// ExecutionImpl. No CommandService takes part.
		return cmdFactory.executeWithClientApi(this, processDefinition, variables, executionKey, messageKey);
	}
	
	/**
	 * Package-private hook for the factories. The definition must be a ProcessDefinitionImpl or
	 * the cast throws ClassCastException. The instance is placed at the initial activity in
	 * STATE_CREATED.
	 */
	void startProcessInstance(final ExecutionImpl processInstance, final ClientProcessDefinition processDefinition, 
			final String executionKey, final Map<String, ?> variables){
		// hierarchy
		processInstance.setProcessDefinition((ProcessDefinitionImpl) processDefinition);
		processInstance.setActivity(processDefinition.getInitial());
		processInstance.setState(Execution.STATE_CREATED);
		
		// execution attributes
		processInstance.setKey(executionKey);
		// Key and variables are set before start() so the first activity already sees them.
		for (String key : new HashSet<String>(processInstance.getVariableKeys())) {
			processInstance.removeVariable(key);
		}
		processInstance.setVariables(variables);
		processInstance.start();
	}
	
	/**
	 * Implement batch file reading using Latest JBPM Command Service and execute process for each file record.
	 * @param fileReaderProperties BatchFile properties.
	 * @param variables Process input variable other than file records.
	 * @param srcFile File to be processed by process.
	 * @return Process return variable.
	 */
	public Object processFile(final FileReaderProperties fileReaderProperties, final Map<String, ?> variables, final File srcFile){
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("process file for " + fileReaderProperties.getProcessDefinitionKey()); //$NON-NLS-1$
		}
		
		// Only the definition key is read here. The whole properties object goes on to the batch
		// command.
		ProcessDefinitionImpl processDefinition = getProcessDefinitionImpl(fileReaderProperties.getProcessDefinitionKey());
		return cmdFactory.executeBatchFileCmd(commandService, processDefinition, fileReaderProperties, variables, srcFile);
	}

}
