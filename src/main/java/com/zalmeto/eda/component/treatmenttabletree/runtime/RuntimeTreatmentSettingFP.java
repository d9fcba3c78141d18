/*
 * Runs a RuntimeTreatmentSetting as one step of a process flow, then copies the treatment table's
 * identifying values into mapping characteristics through TTTreeProcessMappings. The constructor
 * turns the table's IDs and names into char-token values once, so later executions reuse them
 * instead of the RuntimeTreatmentTable. execute calls SimpleProcess.execute first and then applies
 * the mappings. When the table reported an execute-script process, it also runs the next process
 * at once and returns what that returns. Private helpers turn an atomic or array characteristic's
 * current values into strings for TreatmentTableMonitoringData, with null values becoming empty
 * strings.
 */
package com.zalmeto.eda.component.treatmenttabletree.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.component.treatmenttabletree.runtime.monitoring.TreatmentTableMonitoringData;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeValueSettingException;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decision Process Component
 * 
 * This class allows TreatmentSetting to be placed inside a process flow (as IProcess).
 * It is a SimpleProcess so that new processes can still be inserted in the queue.
 * 
 * <B>Configuration</B><BR>
 * The purpose of this configuration is to provide optional tracing functionality 
 * <BR><BR>
 */
public class RuntimeTreatmentSettingFP extends SimpleProcess implements Serializable,
				IMonitorableProcess {
	private static final long serialVersionUID = 1L;
	private RuntimeTreatmentSetting runtimeTreatmentSetting = null;
	private static final String TRACETYPE = TraceHelper
			.getTraceString("TREATMENTVALUESETTINGFP_TRACE_OBJECT_TYPE");
	TTTreeProcessMappings processMappings = null;
	private ISMValue treatmentTableID;
	private ISMValue treatmentTableName;
	private ISMValue treatmentID;
	private ISMValue treatmentID4Monitoring;
	private ISMValue treatmentName;
	private List<IRuntimeCharacteristic> monitoredChars;
	private boolean monitored;
	private boolean exeScriptProcExists;

	/**
	 * Constructor
	 * @param next
	 */
	public RuntimeTreatmentSettingFP(IProcess next,
			RuntimeTreatmentSetting runtimeTreatmentSetting, 
			RuntimeTreatmentTable runtimeTreatmentTable,
			TTTreeProcessMappings processMappings,
			List<IRuntimeCharacteristic> monitoredChars, boolean monitored) {
		super(next);
		this.runtimeTreatmentSetting = runtimeTreatmentSetting;
		this.processMappings = processMappings;
		// Converted here so every execution passes the same ISMValue instances to the mappings.
		// Only these values and the script flag are kept from runtimeTreatmentTable.
		this.treatmentTableID = SMValueFactory
		.makeCharToken(runtimeTreatmentTable.getTreatmentTableID());
		this.treatmentTableName = SMValueFactory
		.makeCharToken(runtimeTreatmentTable.getTreatmentTableName());
		this.treatmentID = SMValueFactory
		.makeCharToken(runtimeTreatmentTable.getTreatmentID());
		this.treatmentID4Monitoring = SMValueFactory
		.makeCharToken(runtimeTreatmentTable.getTreatmentID4Monitoring());
		this.treatmentName = SMValueFactory
				.makeCharToken(runtimeTreatmentTable.getTreatmentName());
		this.exeScriptProcExists = runtimeTreatmentTable.isExeScriptProcCreated();
		this.monitoredChars = monitoredChars;
		this.monitored = monitored;
	}

	/**
	 * Executes the process. Executes the runtimeTreatmentSetting referenced
	 * within this process.
	 */
	@Override
	protected void executeProcess(ITransactionState tState, boolean trace)
			throws ExecutionException {
		// The entry trace is logged before the setting runs. The exit trace below is reached only
		// on success, because a failure leaves through the throw.
		if (trace) {
			Trace.instance().logStandardTrace(true, getName(), TRACETYPE);
		}
		try {
			this.runtimeTreatmentSetting.execute(tState, trace);
		} catch (RuntimeValueSettingException vse) {
			AExceptionManager.instance().logError(vse);
			// The failure is logged and rethrown as EX0002 with "Treatment Tree" and the setting's
			// name as arguments, the same wrapping the monitoring helpers use.
			throw new ExecutionException("EX0002",
					Arrays.asList(new String[] { "Treatment Tree", getName() }),
					vse);
		}
		if (trace) {
			Trace.instance().logStandardTrace(false, getName(), TRACETYPE);
		}
	}

	@Override
	public IProcess execute(ITransactionState tState, boolean trace)
			throws ExecutionException {
		IProcess nextProcess = super.execute(tState, trace);
		try {
			// The mappings run after SimpleProcess.execute returns, so they see the state left by
			// this step. treatmentID, not treatmentID4Monitoring, is passed here.
			processMappings.map(tState, treatmentTableID, treatmentTableName, treatmentID, treatmentName);
		} catch (RuntimeDUException e) {
			// A mapping failure is wrapped without being logged, unlike a setting failure in
			// executeProcess.
			throw new ExecutionException(e);
		}
		if (exeScriptProcExists) {
			// The next process is executed here rather than only returned, and its own result
			// becomes the return value. A null next process would throw at this call.
			nextProcess = nextProcess.execute(tState, trace);
		}
		return nextProcess;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return runtimeTreatmentSetting.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISMValue getSMName() {
		return runtimeTreatmentSetting.getSMName();
	}


	private void addValueToTreatmentTableMonitoringData(
			TreatmentTableMonitoringData ttmd, IRuntimeCharacteristic rch,
			ITransactionState state) throws ExecutionException {
		List<String> values = new ArrayList<String>();

		if (rch.isArray()) {
			IRuntimeArrayCharacteristic rach = rch.getArrayVersion();
			// Dynamic arrays take getActualArraySize for this state, and fixed arrays take
			// getArraySize. Indices are 1-based, so a size of 3 reads indices 1, 2 and 3 and adds
			// three strings.
			int size = rach.isDynamic()?rach.getActualArraySize(state):rach.getArraySize();
			for (int i = 1; i <= size; i++) {
				String currentValue = getArrayValue(rach, state, i);
				values.add(currentValue);
			}
		} else {
			IRuntimeAtomicCharacteristic rach = rch.getAtomicVersion();
			String currentValue = getAtomicValue(rach, state);
			// An atomic characteristic still contributes a list, holding exactly one string.
			values.add(currentValue);
		}
		// Each call adds one list for one characteristic, in the order the calls are made.
		ttmd.addResultValue(values);
	}

	private String getArrayValue(IRuntimeArrayCharacteristic rach,
			ITransactionState state, int index) throws ExecutionException {
		try {
			// A null element becomes an empty string, so the list keeps one entry per index and
			// positions stay aligned.
			if (rach.isNull(state, index)) {
				return "";
			} else {
				return formatISMValue(rach.getValue(state, index));
			}
		} catch (RuntimeDUException e) {
			AExceptionManager.instance().logError(e);
			throw new ExecutionException("EX0002",
					Arrays.asList(new String[] { "Treatment Tree", getName() }),
					e);
		}
	}

	private String getAtomicValue(IRuntimeAtomicCharacteristic rach,
			ITransactionState state) throws ExecutionException {
		try {
			// The null check comes first, so formatISMValue is reached only for set values.
			if (rach.isNull(state)) {
				return "";
			} else {
				return formatISMValue(rach.getValue(state));
			}
		} catch (RuntimeDUException e) {
			AExceptionManager.instance().logError(e);
			throw new ExecutionException("EX0002",
					Arrays.asList(new String[] { "Treatment Tree", getName() }),
					e);
		}
	}

	private String formatISMValue(ISMValue ismvalue) {
		// This also covers a getValue call that returns null, which yields an empty string rather
		// than a NullPointerException.
		return ismvalue == null ? "" : ismvalue.getValueAsString();
	}

}
