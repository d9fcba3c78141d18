/*
 * Serves the ProcessInstanceCmdFactory calls by borrowing reusable objects from a KeyedObjectPool
 * keyed by ExecutorType, instead of allocating them. Each method follows the same pattern: borrow
 * under its key, overwrite all per-request state, run, and return the object in finally. On any
 * exception the object is invalidated, the local reference is set to null so finally skips
 * returning it, and the exception is rethrown wrapped in a RuntimeException. The pool must be set
 * before any call, and for each key it must produce the class that the matching method casts to,
 * as ProcessInstanceKeyedObjectPool does.
 */
package com.zalmeto.eda.enterprise.jbpm.extension;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.BatchFileCmd;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.FileReaderProperties;

import java.io.File;
import java.util.Map;

import org.apache.commons.pool.KeyedObjectPool;
import org.jbpm.pvm.internal.client.ClientProcessDefinition;
import org.jbpm.pvm.internal.cmd.CommandService;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class uses a pool of pre created objects and re-use the same in any request.
 * These objects are used to invoke the process execution.
 */
public final class PooledProcessInstanceCmdFactory implements ProcessInstanceCmdFactory {

	/**
	 * Keys must be ExecutorType values, and for each key the pool must create an object of the
	 * type that the matching method casts to.
	 */
	private KeyedObjectPool objectPool;
	
	private static final transient Logger LOGGER = LoggerFactory.getLogger(PooledProcessInstanceCmdFactory.class);
	
	/**
	 * Set pre created pool of object.
	 * 
	 * @param objectPool Pre created pool of object.
	 */
	public void setObjectPool(KeyedObjectPool objectPool) {
		this.objectPool = objectPool;
	}

	@Override
	public Object executeETECmd(final CommandService cmdService,final ClientProcessDefinition processDefinition, final Map<String, ?> variables,
			final String executionKey, final String messageKey) {
		EndToEndProcessInstanceInLatestCmd cmd = null;
		Object retObject;
		try {
			// A ClassCastException here, or any failure in borrowing, lands in the catch block
			// like an execution failure does.
			cmd = (EndToEndProcessInstanceInLatestCmd) this.objectPool.borrowObject(ExecutorType.CUSTOM);
			cmd.setExecutionKey(executionKey);
			cmd.setMessageKey(messageKey);
			// Every field is overwritten before execute, so a command left behind by a previous
			// borrower cannot leak its key, definition or variables.
			cmd.setProcessDefinition(processDefinition);
			cmd.setVariables(variables);
			
			retObject = cmdService.execute(cmd); 
			
		} catch (Exception ex) {
			invalidateObjectInPool(ExecutorType.CUSTOM, cmd, ex);
			// Nulling the reference stops the finally block from returning an object that was just
			// invalidated. Returning it as well would hand a broken object to the next borrower.
			cmd = null;
			retObject = null;
			throw new RuntimeException(ex);
		} finally {
			// On the success path this returns the command to the pool for reuse. After a failure
			// cmd is null here and nothing is returned.
			returnObjectToPool(ExecutorType.CUSTOM, cmd);
		}
		
		return retObject;
	}

	@Override
	public Object executeInMemCmd(final CommandService cmdService,final ClientProcessDefinition processDefinition, final Map<String, ?> variables,
			final String executionKey, final String messageKey) {
		InMemoryCmd cmd = null;
		Object retObject;
		try {
			// The CALL_IN_MEM key yields an InMemoryCmd, whose own execute clears the execution
			// variables left from the previous run.
			cmd = (InMemoryCmd) this.objectPool.borrowObject(ExecutorType.CALL_IN_MEM);
			cmd.setExecutionKey(executionKey);
			cmd.setMessageKey(messageKey);
			cmd.setProcessDefinition(processDefinition);
			cmd.setVariables(variables);
			
			retObject = cmdService.execute(cmd);
			
		} catch (Exception ex) {
			invalidateObjectInPool(ExecutorType.CALL_IN_MEM, cmd, ex);
			cmd = null;
			retObject = null;
			throw new RuntimeException(ex);
		} finally {
			returnObjectToPool(ExecutorType.CALL_IN_MEM, cmd);
		}
		
		return retObject;
	}

	@Override
	public Object executeBatchFileCmd(final CommandService cmdService,final ClientProcessDefinition processDefinition,
			final FileReaderProperties fileReaderProperties, final Map<String, ?> variables, final File srcFile) {
		BatchFileCmd cmd = null;
		Object retObject;
		try {
			// All four inputs are set before execute, so nothing from an earlier batch run remains
			// in the command.
			cmd = (BatchFileCmd) this.objectPool.borrowObject(ExecutorType.BATCH_FILE);
			cmd.setFileReaderProperties(fileReaderProperties);
			cmd.setProcessDefinition(processDefinition);
			cmd.setVariables(variables);
			cmd.setInputFile(srcFile);
			
			retObject = cmdService.execute(cmd);
			
		} catch (Exception ex) {
			invalidateObjectInPool(ExecutorType.BATCH_FILE, cmd, ex);
			cmd = null;
			retObject = null;
			throw new RuntimeException(ex);
		} finally {
			returnObjectToPool(ExecutorType.BATCH_FILE, cmd);
		}
		
		return retObject;
	}

	@Override
	public Object executeWithClientApi(final CustomExecutionServiceImpl executionService,final ClientProcessDefinition processDefinition, final Map<String, ?> variables, 	final String executionKey, final String messageKey) {
		ExecutionImpl processInstance = null;
		Object retObject;
		try {
			processInstance = (ExecutionImpl) this.objectPool.borrowObject(ExecutorType.CLIENT_API);
			// startProcessInstance clears the borrowed execution's old variables and resets its
			// definition, activity, state and key, so it can be reused safely across requests.
			executionService.startProcessInstance(processInstance, processDefinition, executionKey, variables);
			retObject = processInstance.getVariable(messageKey);
			
		} catch (Exception ex) {
			invalidateObjectInPool(ExecutorType.CLIENT_API, processInstance, ex);
			processInstance = null;
			retObject = null;
			throw new RuntimeException(ex);
		} finally {
			returnObjectToPool(ExecutorType.CLIENT_API, processInstance);
		}
		
		return retObject;
	}
	
	/**
	 * Invalidates an object from Pool.
	 * @param type Object type
	 * @param obj Object to invalidate
	 * @param ex Exception that caused the invalidation
	 */
	private void invalidateObjectInPool(ExecutorType type, Object obj, Exception ex) {
		// The same message is logged for failures in borrowing, in setting up and in executing.
		LOGGER.error("Error while borrowing object.", ex);
		try {
			// An exception thrown by the pool here is only logged, so the caller still receives
			// the original exception.
			this.objectPool.invalidateObject(type, obj);
		} catch (Exception e) {
			LOGGER.error("Failed to invalidate object.", e);
		}
	}
	
	/**
	 * Returns an object back to the pool.
	 * @param type Object Type
	 * @param obj Object Reference
	 */
	private void returnObjectToPool(ExecutorType type, Object obj) {
		// Skips the return whenever the reference was cleared after an invalidation.
		if (null != obj) {
			try {
				this.objectPool.returnObject(type, obj);
			} catch (Exception e) {
				LOGGER.error("Failed to return object back to pool.", e);
			}
		}
	}
}
