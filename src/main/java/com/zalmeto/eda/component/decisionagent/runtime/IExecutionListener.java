package com.zalmeto.eda.component.decisionagent.runtime;

/**
 * An interface for listening and reacting to execution events.
 *
 * @see ExecutionEvent
 */
public interface IExecutionListener {

	/**
	 * Callback method called for an execution event of a ruleflow element.
	 * The execution state is available from {@link ExecutionEvent#getState() state}.
	 * 
	 * @param event The ruleflow element execution event embedding the state and element being executed.
	 */
	public void onExecute(ExecutionEvent event);
}
