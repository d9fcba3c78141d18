/*
 * A process step that runs its segmented process and, when that returns a RuntimeVSValueSettingFP,
 * runs that value setting at once and continues with the setting's successor. Instances come only
 * from ValueSetterFPBuilder, whose values the package-private constructor copies into fields. The
 * monitoring methods expose those fields. Both the trace object type and the component type return
 * the same TRACETYPE string.
 */
package com.zalmeto.eda.component.valuesetter.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristics;
import com.zalmeto.eda.component.decisionagent.monitoring.ProcessId;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcess;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.List;
import java.util.Optional;

/**
 * A Value Setter extends a process class
 */
public class ValueSetterFP extends AbstractProcess implements IMonitorableProcess {

	private static final long serialVersionUID = 1L;

	static final String TRACETYPE = TraceHelper.getTraceString("VS_TRACE_TYPE");

	/**
	 * May be null, in which case getProcessId returns null instead of a ProcessId.
	 */
	private ISMValue uuid;
	private boolean isMonitored;
	private List<IRuntimeCharacteristic> monitoredChars;
	private AbstractSegmentedProcess segmentedProcess;
	private String componentName;

	/**
	 * The monitored list is stored by reference, so every ValueSetterFP built from the same
	 * builder shares the builder's one copy.
	 */
	ValueSetterFP(final ValueSetterFPBuilder builder) {
		super(builder.getName());
		this.segmentedProcess = builder.getSegmentedProcess();
		this.monitoredChars = builder.getMonitoredChars();
		this.uuid = builder.getProcessUuid();
		this.isMonitored = builder.isMonitored();
		this.componentName = builder.getComponentName();
	}

	public static ValueSetterFPBuilder builder(){
		return new ValueSetterFPBuilder();
	}

	/**
	 * Execute the process.
	 *
	 * @param state
	 *            the transaction
	 *
	 * @return The process that will be executed next
	 *
	 * @exception ExecutionException
	 *                Error encountered while executing the process
	 */
	@Override
	public IProcess executeProcess(final ITransactionState state, final boolean trace) throws ExecutionException {
		// The segmented process decides which step comes next.
		final IProcess process = segmentedProcess.execute(state, trace);
		// Only a value-setting result is run here; the two-argument overload passes null
		// monitoring data. Its successor is returned so the caller continues from there.
		if (process instanceof RuntimeVSValueSettingFP) {
			final RuntimeVSValueSettingFP runtimeVSValueSettingFP = (RuntimeVSValueSettingFP) process;
			runtimeVSValueSettingFP.executeProcess(state, trace);
			return runtimeVSValueSettingFP.getNextProcess();
		} else {
			// Any other result, including null from the segmented process, ends this path by
			// returning null.
			return null;
		}

	}

	@Override
	public String getTraceObjectType() {
		return TRACETYPE;
	}

	/**
	 * This step has no mapping of its own.
	 */
	@Override
	public AbstractMapping getMapping() {
		return null;
	}

	public ISMValue getUuid() {
		return uuid;
	}

	@Override
	public ProcessId getProcessId() {
		// A null uuid yields null; otherwise the ProcessId is built from the uuid's string form.
		return Optional.ofNullable(uuid)
				.map(ismValue -> ProcessId.create(ismValue.getValueAsString()))
				.orElse(null);
	}

	@Override
	public MonitoredCharacteristics getMonitoredCharacteristics() {
		// Builds a new MonitoredCharacteristics on each call, labelled with the component name and
		// holding the stored characteristics.
		return MonitoredCharacteristics
				.create(componentName)
				.add(monitoredChars);
	}

	@Override
	public boolean isMonitored() {
		return isMonitored;
	}

	@Override
	public String getComponentType() {
		return TRACETYPE;
	}

	@Override
	public String getMonitoredComponentName() {
		return componentName;
	}
}
