/*
 * Single point that CustomExecutionServiceImpl calls for its four execution modes, letting it
 * switch between per-request objects and pooled ones without code changes. Implementations choose
 * how the command or execution objects are obtained. The calls return the process result variable.
 */
package com.zalmeto.eda.enterprise.jbpm.extension;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.FileReaderProperties;

import java.io.File;
import java.util.Map;

import org.jbpm.pvm.internal.client.ClientProcessDefinition;
import org.jbpm.pvm.internal.cmd.CommandService;

/**
 * Interface to create new process command instance for each execution or use pre created objects from pool.
 * EndToEndProcessInstanceInLatestCmd, InMemoryCmd and BatchFileCmd are command classes.
 */
public interface ProcessInstanceCmdFactory {

	Object executeETECmd(final CommandService cmdService,final ClientProcessDefinition processDefinition, final Map<String, ?> variables, 
			final String executionKey, final String messageKey);

	Object executeInMemCmd(final CommandService cmdService,final ClientProcessDefinition processDefinition, final Map<String, ?> variables, 
			final String executionKey, final String messageKey);

	Object executeBatchFileCmd(final CommandService cmdService,final ClientProcessDefinition processDefinition, 
			final FileReaderProperties fileReaderProperties, final Map<String, ?> variables, final File srcFile);

	/**
	 * The service is passed here instead of a CommandService because implementations call its
	 * package-level startProcessInstance directly.
	 */
	Object executeWithClientApi(final CustomExecutionServiceImpl executionService,final ClientProcessDefinition processDefinition, final Map<String, ?> variables, 	final String executionKey, final String messageKey);

}
