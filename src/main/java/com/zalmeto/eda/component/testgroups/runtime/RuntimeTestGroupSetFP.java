package com.zalmeto.eda.component.testgroups.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcessMappings;
import com.zalmeto.eda.component.decisionprocessflow.runtime.ISegmentedProcessMonitoringData;
import com.zalmeto.eda.component.testgroups.runtime.monitoring.TestGroupSetMonitoringData;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;

import java.io.IOException;

/**
 * A class that represents Test Group Set Process runtime, which extends
 * SegmentedProcess
 */
public class RuntimeTestGroupSetFP extends AbstractSegmentedProcess {

	private static final long serialVersionUID = 1L;

	private static final String TRACE_TYPE = TraceHelper.getTraceString("TGS_TRACE_TYPE");

	/**
	 * Unique ID
	 */
	private ISMValue uuid;
	private boolean isMonitored;

	/**
	 * Constructor for a RuntimeTestGroupSetFP
	 * 
	 * @param runtimeSegmentationObject the segmentation object.
	 * @param segmentedProcessMappings  the mappings to use.
	 * @param processName               name of the process.
	 * @param nextProcess               the next processes to execute.
	 * @param processUuid               the unique id for the object.
	 * @param isMonitored               whether the process is monitored.
	 */
	public RuntimeTestGroupSetFP(final IRuntimeSegmentation runtimeSegmentationObject,
			final AbstractSegmentedProcessMappings segmentedProcessMappings, final String processName,
			final IProcess[] nextProcess, ISMValue processUuid, boolean isMonitored) {
		super(processName, runtimeSegmentationObject, nextProcess, segmentedProcessMappings);
		uuid = processUuid;
		this.isMonitored = isMonitored;
	}

	/**
	 * Captures the monitoring data into a TestGroupSetMonitoringData object and
	 * adds it to the state for use by the monitoring.
	 * 
	 * @param transactionState the transaction state.
	 * @param outcome          the outcome received from the decision object.
	 * @param monitoringData   the monitoring data object
	 */
	@Override
	protected void captureMonitoringData(ITransactionState transactionState, IRuntimeOutcome outcome,
			ISegmentedProcessMonitoringData monitoringData) {
		// Both casts assume this process is built with a Test Group Set. Other monitoring or
		// outcome types throw ClassCastException here.
		TestGroupSetMonitoringData iTestGroupSetMonitoringData = (TestGroupSetMonitoringData) monitoringData;

		RuntimeTGSOutcomeData output = (RuntimeTGSOutcomeData) outcome;

		// The process UUID identifies this node in the monitoring data.
		iTestGroupSetMonitoringData.setMonitoringID(this.getUuid().getValueAsString());

		ISMValue testGroupValue = output.getTestGroupId();
		iTestGroupSetMonitoringData.setTestGroupID(testGroupValue.getValueAsString());

		ISMValue randomNumber = output.getRandomNumber();

		try {
			// The input recorded is the value stored on the outcome: the drawn number for random
			// sets, -1 for the others. If setInput throws, the data is not added to the state.
			iTestGroupSetMonitoringData.setInput((int) randomNumber.getValueAsLong());
			transactionState.addMonitoringData(iTestGroupSetMonitoringData);
		} catch (IOException ioe) {
			// Failures are only logged, so monitoring problems never stop the process flow.
			AExceptionManager.instance().logError(ioe);
		} catch (ValueException err) {
			AExceptionManager.instance().logError(err);
		}
	}

	@Override
	protected IProcess executeProcess(ITransactionState transactionState, ISegmentedProcessMonitoringData iSegmentedProcessMonitoringData, boolean isTraceEnabled)
			throws ExecutionException {

		// The monitoring data argument is not passed on; super receives null.
		return super.executeProcess(transactionState, null, isTraceEnabled);

	}

	/**
	 * @return the object type
	 */
	public String getTraceObjectType() {
		return TRACE_TYPE;
	}

	/**
	 * @return the Unique identifier (UUID) as a ISMValue
	 */
	public ISMValue getUuid() {
		return uuid;
	}
}
