package com.zalmeto.eda.component.valuesetter.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.component.valuesetter.runtime.monitoring.ValueSetterMonitoringData;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeValueSetting;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeValueSettingException;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.io.Serializable;

/**
 * Runtime class to execute Value Setter Runtime Value Setting. Extends SimpleProcess and implements IMonitorableProcess.
 *
 */
public class RuntimeVSValueSettingFP extends SimpleProcess implements Serializable, IMonitorableProcess {

	private static final long serialVersionUID = 1L;

	/**
	 * The general RS Value Setting.
	 */
	private RuntimeValueSetting runtimeValueSetting = null;

	/**
	 * Kept as well as passed to super so ValueSetterFP can continue with it through
	 * getNextProcess().
	 */
	private IProcess nextProcess;

	/**
	 * Resolved once when the class loads.
	 */
	private static final String TRACETYPE = TraceHelper.getTraceString("VALUESETTINGFP_TRACE_OBJECT_TYPE");

	/**
	 * Constructor for the RuntimeVSValueSettingFP.
	 *
	 * @param next
	 *            - next
	 * @param vs
	 *            - vs
	 */
	public RuntimeVSValueSettingFP(final IProcess next, final RuntimeValueSetting vs) {
		super(next);
		// vs must not be null: getName(), getSMName() and executeProcess dereference it.
		this.runtimeValueSetting = vs;
		this.nextProcess = next;
	}

	/**
	 * Method execute for the Value Setter Component.
	 *
	 * @param state
	 *            - state
	 * @param monitoringData
	 *            - monitoring data, may be null
	 * @param trace
	 *            - whether to log standard trace
	 * @throws ExecutionException
	 *             - ExecutionException
	 */
	protected void executeProcess(final ITransactionState state, final ValueSetterMonitoringData monitoringData, final boolean trace)
			throws ExecutionException {
		// Start and end trace use the same name and type, so every start entry has a matching end
		// entry.
		if (trace) {
			Trace.instance().logStandardTrace(true, getName(), TRACETYPE);
		}
		try {
			runtimeValueSetting.execute(state, monitoringData, trace);
		} catch (final RuntimeValueSettingException vse) {
			// Value setting errors are logged and not rethrown, so the flow continues and the end
			// trace below is still written.
			AExceptionManager.instance().logError(vse);
		}
		if (trace) {
			Trace.instance().logStandardTrace(false, getName(), TRACETYPE);
		}
	}

	@Override
	protected void executeProcess(final ITransactionState state, final boolean trace) throws ExecutionException {
		// No monitoring data is passed on this path.
		executeProcess(state, null, trace);
	}

	/**
	 * Returns the name of Value Setting.
	 *
	 * @return - String
	 */
	@Override
	public String getName() {
		return runtimeValueSetting.getName();
	}

	/**
	 * Method to get the SM value of name field.
	 *
	 * @return smValue
	 */
	@Override
	public ISMValue getSMName() {
		return runtimeValueSetting.getSMName();
	}

	/**
	 * @return IProcess
	 */
	public IProcess getNextProcess() {
		return nextProcess;
	}
}
