/*
 * Default ProcessInstanceCmdFactory that creates a fresh object for every request, so concurrent
 * callers share no command state. Three of its methods hand a new command to the CommandService
 * and return what execute yields. The client-API path does not go through the CommandService: it
 * starts a new ExecutionImpl through the service's startProcessInstance on the calling thread.
 */
package com.zalmeto.eda.enterprise.jbpm.extension;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.BatchFileCmd;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.FileReaderProperties;

import java.io.File;
import java.util.Map;

import org.jbpm.pvm.internal.client.ClientProcessDefinition;
import org.jbpm.pvm.internal.cmd.CommandService;
import org.jbpm.pvm.internal.model.ExecutionImpl;

/**
 * Create and execute new process instance per request.
 * This is default implementation.
 */
public class NewProcessInstanceCmdFactory implements ProcessInstanceCmdFactory{

	/**
	 * Create and execute end to end execution Command.
	 */
	public Object executeETECmd(final CommandService cmdService,final ClientProcessDefinition processDefinition, final Map<String, ?> variables,
			final String executionKey, final String messageKey){
		// The command's execute result, which is the messageKey variable, is passed straight back
		// to the caller.
		return cmdService.execute(new EndToEndProcessInstanceInLatestCmd(processDefinition, variables, executionKey, messageKey));
	}

	/**
	 * Create and execute process instance in memory.
	 */
	public Object executeInMemCmd(final CommandService cmdService,final ClientProcessDefinition processDefinition, 
			final Map<String, ?> variables, 	final String executionKey, final String messageKey){
		return cmdService.execute(new InMemoryCmd(processDefinition, variables, executionKey, messageKey));
	}

	/**
	 * Create and execute batch file reading 
	 */
	public Object executeBatchFileCmd(final CommandService cmdService,final ClientProcessDefinition processDefinition, 
			final FileReaderProperties fileReaderProperties, 	final Map<String, ?> variables, final File srcFile){
		// Whatever the batch command's execute returns is the result of the whole file run.
		return cmdService.execute(new BatchFileCmd(processDefinition, fileReaderProperties, variables, srcFile));
	}

	/**
	 * Start process instance and get Execution result
	 */
	public Object executeWithClientApi(final CustomExecutionServiceImpl executionService,final ClientProcessDefinition processDefinition, 
			final Map<String, ?> variables, 	final String executionKey, final String messageKey) {
		// A new execution per call means the variable clearing in startProcessInstance finds
		// nothing to remove.
		final ExecutionImpl processInstance = new ExecutionImpl();
		executionService.startProcessInstance(processInstance, processDefinition, executionKey, variables);
		// The result is read right after start returns, so it holds whatever value the process
		// left under messageKey.
		return processInstance.getVariable(messageKey);
	}
}
