package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.util.EventObject;

/**
 * A class representing an event raised during the execution of a ruleflow element (i.e. a {@link IProcess}). 
 * Listeners receive it through {@link IExecutionListener#onExecute}.
 */
public class ExecutionEvent extends EventObject {

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = 1522594691959727336L;

	/**
	 * The state constant for an event triggered before the ruleflow element is executed.
	 */
	public static final int STATE_PRE_EXECUTE = 0;

	/**
	 * The state constant for an event triggered once the ruleflow element is executed.
	 */
	public static final int STATE_POST_EXECUTE = 1;

	/**
	 * The ruleflow element being executed.
	 */
	private IProcess process;

	/**
	 * The execution state of the ruleflow element.
	 */
	private int state;

	/**
	 * Constructor of the class.
	 * 
	 * @param source The object on which the event occurred.
	 * @param process The {@link IProcess} being executed.
	 * @param state The state of the execution of the ruleflow element.
	 */
	public ExecutionEvent(Object source, IProcess process, int state) {
		// EventObject rejects a null source with IllegalArgumentException. The source field is
		// transient in EventObject, so it is not serialized with the event.
		super(source);
		this.process = process;
		// Neither the process nor the state is checked. A state other than STATE_PRE_EXECUTE (0)
		// or STATE_POST_EXECUTE (1) is stored as given.
		this.state = state;
	}

	/**
	 * Returns the {@link IProcess} being executed.
	 */
	public IProcess getProcess() {
		return this.process;
	}

	/**
	 * Returns the state of the execution of the ruleflow element.
	 */
	public int getState() {
		return this.state;
	}
}
