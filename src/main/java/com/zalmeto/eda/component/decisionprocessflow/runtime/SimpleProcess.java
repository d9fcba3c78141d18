package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This represents a typical process type
 *
 */
public abstract class SimpleProcess implements IProcess, Serializable {

	/**
	 * <code>long serialVersionUID</code> - Serial Version UID for this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * <code>IProcess next</code> - Next process in the process flow
	 */
	private IProcess next;


	/**
	 * Constructor that allows the next process to be passed in
	 *
	 * @param next
	 */
	protected SimpleProcess(IProcess next) {
		// next may be null. In DecisionProcessTreesFP's loop, a null return from execute ends the
		// chain.
		this.next = next;
	}

	/**
	 * Method used to execute the process.  This is the method called by
	 * the Flow engine when traversing through it.
	 * @param state
	 * @param trace
	 * @return
	 * @throws ExecutionException
	 */
	public IProcess execute(ITransactionState state, boolean trace) throws ExecutionException {
		// next is returned only when executeProcess completes. An exception propagates instead,
		// and no successor is returned.
		executeProcess(state, trace);
		//Move onto next process in the flow
		return next;
	}

	/**
	 * Method used within the process to carry out the individual operations
	 * @param state
	 * @param trace
	 * @throws ExecutionException
	 */
	protected abstract void executeProcess(ITransactionState state, boolean trace) throws ExecutionException;

	public AbstractMapping getMapping() {
		// The default is no mappings, which SegmentedProcess overrides.
		return null;
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		// A leading int comes before the default fields and is discarded on read, so both methods
		// must change together.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
	}

}
