package com.zalmeto.eda.component.decisionprocesstrees.runtime;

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
 * This class represents a flow process within the Flow of a Process within a model object of a Decision
 * Process Trees
 *
 */
public class DecisionProcessTreesFP extends AbstractProcess  implements IMonitorableProcess {

	/**
	 * <code>serialVersionUID</code> - The serial version UID for this class.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * <code>segmentedProcess</code> - This variable contains the segmentation process and outcomes
	 */
	private AbstractSegmentedProcess segmentedProcess;

	/**
	 * <code>TRACETYPE</code> - TRACETYPE is the trace string that will be displayed for the Decision Process Trees FP icon
	 */
	private static final String TRACETYPE = TraceHelper.getTraceString("DPT_TRACE_TYPE");

	/**
	 * Process UUID, to be output by model component when
	 * configured to do so, and recorded against the model event. 
	 */
	private ISMValue uuid;

	/**
	 * Flag whether or not this model is selected for monitoring
	 */
	private boolean isMonitored;

	/**
	 * <code>IProcess nextProcess</code> - the process to be executed once this process is complete
	 */
	private IProcess nextProcess;

	/**
	 * <code>List<IRuntimeCharacteristic></code> - this represents a list of characteristics to be set in the runtime monitoring context
	 */
	private List<IRuntimeCharacteristic> monitoredChars;

    /**
     *  <code>componentName</code> -  this represents the component name which executes within the
     *  segmentation process
     */
	private String componentName;

	/**
		Package-private constructor; use the builder for object creation instead 
	**/
	DecisionProcessTreesFP(DecisionProcessTreesFPBuilder builder)
	{
		// Fields are read from the builder once, and later setter calls do not change this
		// instance. monitoredChars, however, is the builder's own list, shared by every instance
		// built from that builder.
		super(builder.getName());
		this.segmentedProcess=builder.getSegmentedProcess();
		this.uuid=builder.getProcessUuid();
		this.isMonitored=builder.isMonitored();
		// nextProcess is the successor in the outer flow, separate from the chain run inside
		// executeProcess.
		this.nextProcess=builder.getNextProcess();
		this.monitoredChars=builder.getMonitoredChars();
		this.componentName=builder.getComponentName();
	}
	public static DecisionProcessTreesFPBuilder builder()
	{
	// Unset builder fields arrive in the constructor as null, or as false for isMonitored.
	return new DecisionProcessTreesFPBuilder();
	}
	
	/**
	 * This method is called by an executing Flow when it needs to execute a
	 * Flow process. It causes the contained segmentation process to be executed.
	 * 
	 * Each executed process returns the next process to execute, and this is
	 * repeated until no further process is returned.
	 * 
	 * @param state    the runtime transaction state for the currently executing request
	 * @param trace    the runtime trace flag
	 * @return the next Flow Process object to execute
	 *         
	 * @throws ExecutionException     thrown by the executed processes
	 */
	public IProcess executeProcess(ITransactionState state, boolean trace) throws ExecutionException {
		// Execute the contained segmentation object
		IProcess next = this.segmentedProcess.execute(state, trace);

		// Iterate through the remaining processes within this Flow Process
		// Executing each contained Flow as we go, until there are no
		// further Flow Processes to evaluate
		while (next != null) {
			// Each process returns its successor, and the loop ends only when one returns null.
			// The inner chain must therefore end in a null-returning process, such as
			// DecisionProcessTreesAllDoNothingFP or a SimpleProcess built with no next; a cycle
			// never terminates.
			next = next.execute(state, trace);
		}

		// Return the Flow Process to be executed next by the Flow
		// Execution framework
		return nextProcess;
	}

	/**
	 * This process has no output mappings
	 * 
	 */
	public AbstractMapping getMapping() {
		return null;
	}
	
	/**
	 * This method is used to get the trace type of the decision process trees object
	 * @return the trace type
	 * 
	 */
	public String getTraceObjectType() {
		return TRACETYPE;
	}

	/**
	 * Get the process UUID of the process associated with this model.
	 * @return the uuid
	 */
	public ISMValue getUuid() {
		return uuid;
	}

	@Override
	public ProcessId getProcessId() {
		// This returns null when no uuid was set. Otherwise the id wraps the uuid's string value.
		return Optional.ofNullable(uuid).map(ismValue -> ProcessId.create(ismValue.getValueAsString())).orElse(null);
	}

	@Override
	public MonitoredCharacteristics getMonitoredCharacteristics() {
		// monitoredChars is null unless withMonitoredChars was called on the builder.
		return MonitoredCharacteristics.create(componentName).add(monitoredChars);
	}

	@Override
	public boolean isMonitored() {
		return isMonitored;
	}

	@Override
	public String getComponentType() {
		// The component type reuses the trace type string, so both report the same value.
		return TRACETYPE;
	}

	@Override
	public String getMonitoredComponentName() {
		return componentName;
	}



}
