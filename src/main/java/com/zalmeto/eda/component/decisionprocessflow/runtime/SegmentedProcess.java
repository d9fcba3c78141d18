package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.profiler.Profiler;
import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * This is the implementation of segmented processes
 *
 */
public class SegmentedProcess extends SimpleProcess implements Serializable, IMonitorableProcess {

	/**
	 * <code>long serialVersionUID</code> - Serial Version UID for this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * <code>IRuntimeSegmentation segmentation</code> - Segmentation runtime instance for this process
	 */
	private IRuntimeSegmentation segmentation;

	/**
	 * <code>IProcess[] processes</code> - List of runtime processes that are included in segmentation
	 */
	private IProcess[] processes;

	/**
	 * <code>AbstractSegmentedProcessMappings mappings</code> - Mappings to update state from the segmentation outcome
	 */
	private AbstractSegmentedProcessMappings mappings;

	/**
	 * <code>ISMValue name</code> - Name of this process
	 */
	private ISMValue name;

	/**
	 * <code>TRACETYPE</code> - Trace type used by this process when tracing enabled
	 */
	private static final String TRACETYPE = TraceHelper.getTraceString("SP_TRACE_TYPE");

	/**
	 * Constructor that allows the runtime information to be passed in
	 * @param segmentation
	 * @param processes
	 * @param next
	 * @param name
	 * @param mappings
	 */
	public SegmentedProcess(IRuntimeSegmentation segmentation,
							IProcess[] processes,
							IProcess next,
							String name,
							AbstractSegmentedProcessMappings mappings) {
		// next is what SimpleProcess.execute returns after this process runs, whichever branch the
		// segmentation picked.
		super(next);
		this.segmentation = segmentation;
		// processes is indexed by the outcome index, so it needs one entry per segmentation
		// outcome, in the same order.
		this.processes = processes;
		// The name is held as a char token, which both getName and getSMName read.
		this.name = SMValueFactory.makeCharToken(name);
		this.mappings = mappings;
	}
	/**
	 * Method used to actually execute the process
	 */
	public void executeProcess(ITransactionState state, boolean trace) throws ExecutionException {

		try {
			if (trace) {
				// The start trace and Profiler.start here pair with Profiler.stop and the end
				// trace after the chosen branch has run.
				Trace.instance().logStandardTrace(true, this.getName(), TRACETYPE);
			}

			//Profile the segmented process
			Thread currentThread = state.getCurrentThread();
			// Profiling is skipped when the state has no current thread, and the stop call below
			// checks the same condition.
			if (currentThread != null) {
				Profiler.start(currentThread, this.getName(), false);
			}
			try {

			// The segmentation runs first. Its outcome is mapped into state before the branch
			// executes, so the branch can already read those values.
			IRuntimeOutcome outcome = segmentation.executeSegmentation(state, trace);

			//Output mappings
			mappings.map(state, outcome);

			//Only calculate format string if required
			if (trace) {
				TraceHelper.instance();
				IFormatString fs = TraceHelper.getFormatString("SegmentationTrace");
				fs.setValue("Outcome", outcome.getName());
				Trace.instance().logTrace(fs.getString());
			}

			//Execute correct process
			state.execute(processes[outcome.getOutcomeIndex()], trace);

			} finally {
				//Stop the profiler
				if (currentThread != null) {
					Profiler.stop(currentThread, false);
				}
			}
			if (trace) {
				Trace.instance().logStandardTrace(false, this.getName(), TRACETYPE);
			}
		} catch (RuntimeSegmentationException e) {
			AExceptionManager.instance().logError(e);
			// Segmentation and data errors are both logged and raised as the same EX0002, with
			// "Segmentation" and this process name. An ExecutionException from the branch passes
			// through unchanged.
			throw new ExecutionException("EX0002", Arrays.asList(new String[] {"Segmentation", getName()}));
		} catch (RuntimeDUException e) {
			AExceptionManager.instance().logError(e);
			throw new ExecutionException("EX0002", Arrays.asList(new String[] {"Segmentation", getName()}));
		}
	}

	public IRuntimeSegmentation getSegmentation() {
		return segmentation;
	}

	public IProcess[] getProcesses() {
		return processes;
	}

	/**
	 * Return the name of the segmented process for user visibility and traces
	 *
	 * @return
	 */
	public String getName() {
		return name.getValueAsString();
	}

	public ISMValue getSMName() {
		return name;
	}

	public AbstractMapping getMapping() {
		return mappings;
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		// An int is written ahead of the default fields and readObject discards it. Each class
		// level here does the same, so both sides must change together or existing serialized
		// flows will not read back.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
	}


}
