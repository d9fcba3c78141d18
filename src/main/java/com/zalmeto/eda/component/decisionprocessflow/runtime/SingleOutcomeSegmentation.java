package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Implementation of the IRuntimeSegmentation interface that always returns
 * a single outcome
 *
 */
public class SingleOutcomeSegmentation implements IRuntimeSegmentation, Serializable {

	/**
	 * <code>long serialVersionUID</code> - Serial Version UID for this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * <code>IRuntimeOutcome outcome</code> - instance of the single outcome returned by the segmentation
	 */
	private IRuntimeOutcome outcome;
	
	/**
	 * <code>TRACE_TYPE</code> - SO_TRACE_TYPE is the type of trace that should be displayed in the trace when executing the segmentation
	 * @see com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation#getTraceObjectType()
	 */
	private static final String TRACE_TYPE = TraceHelper.getTraceString("SO_TRACE_TYPE");

	/**
	 * The constructor accepts null. getName and getSMName would then throw NullPointerException,
	 * while executeSegmentation returns null.
	 */
	public SingleOutcomeSegmentation(IRuntimeOutcome outcome) {
		this.outcome = outcome;
	}

	/**
	 * This method is used for when the class is actually called.
	 * @param state
	 * @param trace
	 * @return the single outcome
	 * @throws RuntimeSegmentationException
	 */
	public IRuntimeOutcome executeSegmentation(ITransactionState state,
			boolean trace) throws RuntimeSegmentationException {
		// State and trace are ignored. The same outcome instance is returned on every call and no
		// exception is thrown.
		return outcome;
	}

	/**
	 * Returns the number of outcomes available from the segmentation
	 * @return
	 */
	public int getNumberOfOutcomes() {
		// This must match the length of the array from getRuntimeOutcomes.
		return 1;
	}

	/**
	 * Returns the outcomes of the segmentation
	 * @return
	 */
	public IRuntimeOutcome[] getRuntimeOutcomes() {
		// A new array is made on each call, so callers can modify it without affecting this
		// segmentation. The outcome object itself is shared.
		return new IRuntimeOutcome[] {outcome};
	}

	/**
	 * Returns the name of the single outcome
	 *
	 * @return
	 */
	public String getName() {
		return outcome.getName();
	}

	public ISMValue getSMName() {
		return outcome.getSMName();
	}

	/**
	 * Method called by the trace framework to get the trace type string
	 *
	 * @return the trace type
	 */
	public String getTraceObjectType() {
		return TRACE_TYPE;
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		// The leading int is discarded by readObject, so the two must stay paired.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
	}


}
