package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;
import com.zalmeto.eda.runtime.common.copyprocess.model.CopyDefinition;

import java.util.Map;

/**
 * The base interface for copy actions.
 * Copy action can contain nested copy definitions.
 * 
 * Copy actions holds copy-specific parameters, validators, should be able to copy data according
 * to the set of parameters.
 * Copy actions should use Copy Implementation to copy data
 */
@ProviderType
public interface CopyAction extends CopyDefinition {

	/**
	 * Checks whether current copy action should be executed or not.
	 * 
	 * @param txState state of current transaction.
	 * @param trace trace
	 * @param conditions the map with conditions by process key
	 * @return true if main action should be executed as well as nested actions,
	 *          false - actions should be skipped
	 *          
	 * @throws RuntimeSegmentationException errors during resolving conditions.
	 */
	boolean proceedWithAction(ITransactionState txState, ITrace trace, Map<String, IRuntimeSegmentation> conditions)
		throws RuntimeSegmentationException;

	/**
	 * Executes actions.
	 * 
	 * @param txState state of current transaction.
	 * @param trace trace
	 * @param conditions the map with conditions by process key
	 * 
	 */
	void executeAction(ITransactionState txState, ITrace trace, Map<String, IRuntimeSegmentation> conditions)
		throws StratmanException;

	/**
	 * 
	 * @param action add new nested copy action
	 */
	void addNestedAction(CopyAction action);
}
