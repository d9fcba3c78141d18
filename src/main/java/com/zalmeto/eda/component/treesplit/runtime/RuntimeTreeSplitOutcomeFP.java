/*
 * Wraps a RuntimeTreeSplitOutcome as a simple process step, so a segmented process can list
 * outcomes among its next processes. Executing the step only runs the outcome's execute and drops
 * the id; RuntimeTreeSplit instead reads the outcome through getOutcome to get the id. Both the
 * name and the SM name come from the wrapped outcome.
 */
package com.zalmeto.eda.component.treesplit.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class RuntimeTreeSplitOutcomeFP extends SimpleProcess implements
		IMonitorableProcess {

   private static final long serialVersionUID = 1L;

   private RuntimeTreeSplitOutcome outcome;

	public RuntimeTreeSplitOutcomeFP(RuntimeTreeSplitOutcome outcome) {
		// No name is passed to the parent, because getName and getSMName are overridden to return
		// the outcome's name.
		super(null);
		if (outcome == null) {
			throw new IllegalArgumentException(
					"null parameter passed in on constructor");
		}
		this.outcome = outcome;
	}

	@Override
	public void executeProcess(ITransactionState state, boolean trace) throws ExecutionException {
		try {
			// The returned id is not used here.
			outcome.execute();
		} catch (RuntimeTreeSplitOutcomeException e) {
			AExceptionManager.instance().logError(e);
			// Wrapped with the step's name so the failure message names the outcome that failed.
			throw new ExecutionException("EX0002",//$NON-NLS-1$
					Arrays.asList(new String[] { "Tree Split ", getName() }),//$NON-NLS-1$
					e);
		}
	}

	public RuntimeTreeSplitOutcome getOutcome() {
		return outcome;
	}

	@Override
	public String getName() {
		return outcome.getName();
	}

	@Override
	public ISMValue getSMName() {
		return outcome.getSMName();
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {

		// protected versioning scheme
		int version = 0;
		// Must come before the default fields, matching the order in which readObject reads them.
		outs.writeInt(version);

		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException,
			ClassNotFoundException {

		@SuppressWarnings("unused")
		int version = ins.readInt();
		ins.defaultReadObject();
	}
	
	@Override
	public String getComponentType() {
		// Looked up on each call rather than cached.
		return TraceHelper.getTraceString("TSO_TRACE_TYPE");
	}
	

}
