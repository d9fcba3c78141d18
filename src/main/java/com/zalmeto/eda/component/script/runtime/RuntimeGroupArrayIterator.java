/*
 * Walks the 1-based elements of a repeating subgroup held by a container, reads each element's
 * atomic value and hands it to an IterationFunction until the function asks to stop or the
 * elements run out. The two public iterate methods only choose the limit. One evaluates a bound
 * expression and lets the container check it against the real array size; the other takes the
 * container's actual size. Both delegate to the private loop and return the function's accumulated
 * result. The container and subgroup characteristic are the only state, and they are serialized
 * after an int version marker.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeSubgroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;

public class RuntimeGroupArrayIterator implements Serializable {

	private static final long serialVersionUID = 20170720100000L;

	protected RuntimeCharacteristicContainer container;

	protected IRuntimeSubgroupCharacteristic subgroupCharacteristic;

	public RuntimeGroupArrayIterator(RuntimeCharacteristicContainer container,
			IRuntimeSubgroupCharacteristic subgroupCharacteristic) {
		this.container = container;
		this.subgroupCharacteristic = subgroupCharacteristic;
	}

	// copy ctor
	public RuntimeGroupArrayIterator(RuntimeGroupArrayIterator other) {
		// Both fields are copied by reference, so this iterator and other share the same container
		// and subgroup objects.
		this.container = other.container;
		this.subgroupCharacteristic = other.subgroupCharacteristic;

	}

	public IterationFunction.Result iterate(ITransactionState txState, IterationFunction function,
			IRuntimeExpression boundExpression) throws RuntimeScriptException {

		// determine the iteration bound
		ISMValue bound = boundExpression.execute(txState);
		int array_size = 0;
		try {
			// The bound must convert to a long. A non-numeric bound raises ValueException, which
			// is logged and rethrown as SS0001 carrying the bound's text.
			array_size = (int) bound.getValueAsLong();
		} catch (ValueException e) {
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0001", new String[] { bound.toString() });
		}

		// check that the actual array size meets the bound constraint
		if (container.validateArraySizeWithBoundExpression(txState, array_size, function.toString())) {
			iterate(txState, function, array_size);
		}

		return function.getResult();
	}

	public IterationFunction.Result iterate(ITransactionState txState, IterationFunction function)
			throws RuntimeScriptException {

		int array_size = container.getActualArraySize(txState);

		// An empty array skips the loop, so the returned result is whatever the function held
		// before processing.
		if (array_size > 0) {
			iterate(txState, function, array_size);
		}

		return function.getResult();
	}

	private void iterate(ITransactionState txState, IterationFunction function, int limit)
			throws RuntimeScriptException {

		// For a limit of zero or less this starts false and the body never runs. Afterwards it
		// carries the function's request to stop.
		boolean doContinue = limit > 0;

		// Indexes run from 1 to limit inclusive; for example, limit 3 visits 1, 2 and 3.
		for (int index = 1; doContinue && index <= limit; ++index) {

			RuntimeCharacteristicContainer.ContextPair ctx = null;
			try {
				ctx = container.getExecutionContextPair(txState, index, subgroupCharacteristic);
			} catch (RuntimeDUException e) {
				AExceptionManager.instance().logError(e);
				throw new RuntimeScriptException("SS0045",
						Collections.singletonList(subgroupCharacteristic.getName()), e);
			}

			// A missing characteristic or transaction state for an index ends the iteration early:
			// continue re-tests the loop condition, which is now false.
			if (ctx.runtimeChar == null || ctx.txState == null) {
				doContinue = false;
				continue;
			}

			IRuntimeAtomicCharacteristic atomicCharacteristic = ctx.runtimeChar.getAtomicVersion();

			try {
				ISMValue value = atomicCharacteristic.getValue(ctx.txState);
				// Returning false stops after this element; for example, a stop at index 2 of 5
				// leaves 3 to 5 unvisited.
				doContinue = function.process(ctx.txState, value, index);
			} catch (RuntimeDUException e) {
				AExceptionManager.instance().logError(e);
				// Data-layer errors map to SS0045 naming the atomic characteristic, while value
				// conversion errors map to SS0051.
				throw new RuntimeScriptException("SS0045", Collections.singletonList(atomicCharacteristic.getName()), e);
			} catch (ValueException e) {
				AExceptionManager.instance().logError(e);
				throw ScriptExceptionHelper.formatException("SS0051", new String[] { atomicCharacteristic.getName() });
			}

		}

	}

	/**
	 * Reads in the same order writeObject writes; the version int is read and not checked.
	 */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {

		ins.readInt();

		container = (RuntimeCharacteristicContainer) ins.readObject();
		subgroupCharacteristic = (IRuntimeSubgroupCharacteristic) ins.readObject();

	}

	/**
	 * Writes version 0, then the container, then the subgroup characteristic; readObject depends
	 * on this order.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {

		// version
		outs.writeInt(0);

		outs.writeObject(container);
		outs.writeObject(subgroupCharacteristic);
	}

}
