/*
 * Provides a segmentation element that never branches: executeSegmentation returns the one shared
 * outcome, built from 1, "Score" and 0, whatever the transaction holds. The element's name is
 * turned into a character token once, in the constructor, and is exposed both as a string and as
 * that token. Serialization writes an int version marker ahead of the default field form, so
 * readObject and writeObject must stay symmetric.
 */
package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.component.segmentation.RuntimeBasicOutcome;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

public class RuntimeNumericPredictorElement implements IRuntimeSegmentation,Serializable {

	private static final long serialVersionUID = 1L;

	private ISMValue name;
	/**
	 * Shared by every instance and is the only entry in OUTCOMES, so the outcome count is always
	 * 1.
	 */
	public static final IRuntimeOutcome SINGLEOUTCOME=new RuntimeBasicOutcome(1,"Score",0) ;

	private static final String TRACE_TYPE = TraceHelper.getTraceString("SO_TRACE_TYPE");

	private static final IRuntimeOutcome[] OUTCOMES = new IRuntimeOutcome[] { SINGLEOUTCOME };

	public RuntimeNumericPredictorElement(String name) {
		// Rejecting null here keeps the name field set, so getName and getSMName never see a
		// missing token.
		if (name == null)
			throw new IllegalArgumentException("null passed in on constructor");
		this.name = SMValueFactory.makeCharToken(name);
	}

	@Override
	public IRuntimeOutcome executeSegmentation(ITransactionState state, boolean trace)
			throws RuntimeSegmentationException {
		// The state and the trace flag are ignored.
		return SINGLEOUTCOME;
	}

	@Override
	public IRuntimeOutcome[] getRuntimeOutcomes() {
		// A copy is returned so callers that change the array cannot replace the shared entry; the
		// outcome object inside is the same one.
		return Arrays.copyOf(OUTCOMES, OUTCOMES.length);
	}

	@Override
	public int getNumberOfOutcomes() {
		return OUTCOMES.length;
	}

	@Override
	public String getName() {
		return this.name.getValueAsString();
	}

	@Override
	public ISMValue getSMName() {
		return this.name;
	}

	@Override
	public String getTraceObjectType() {
		return TRACE_TYPE;
	}

	// A leading version number precedes the default serialized form
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		// The version int is read and discarded, and it must be consumed before defaultReadObject
		// so the field data lines up with what writeObject produced.
		ins.readInt();
		
		ins.defaultReadObject();
	}
	
	private void writeObject(ObjectOutputStream outs) throws IOException {
			outs.writeInt(0);
			
			 outs.defaultWriteObject();
		}
}
