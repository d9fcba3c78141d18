package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;

/**
 * This class provides partial implementation for copy actions.
 */
@ProviderType
public abstract class AbstractCopyImplementation {

	public static final String TRACE_ENTER = "IN : ";

	public static final String TRACE_EXIT = "OUT : ";

	public static final String TRACE_STATUS = " : %s";

	/** Transaction state */
	protected final ITransactionState txState;

	/** Tracer */
	protected final ITrace trace;

	/**
	 * Constructor.
	 *
	 * @param txState the transaction state
	 * @param trace the trace that will be used during the copy
	 */
	public AbstractCopyImplementation(ITransactionState txState, ITrace trace) {
		this.txState = txState;
		this.trace = trace;
	}

	/**
	 * msg is a String.format pattern. It is only formatted when a trace is present, so the
	 * formatting cost is avoided otherwise.
	 */
	protected void logTrace(String msg, Object... args) {
		if (trace != null) {
			trace.logTrace(String.format(msg, args));
		}
	}

	protected void traceEnter(String msg, Object... args) {
		if (trace != null) {
			String pattern = TRACE_ENTER + msg;
			trace.logTrace(String.format(pattern, args));
		}
	}

	/**
	 * TRACE_STATUS adds one more %s, so callers pass one argument more than msg uses, normally the
	 * CopyResult. For example, TRACE_ATOMIC_TO_ATOMIC takes src, dest and result.
	 */
	protected void traceExit(String msg, Object... args) {
		if (trace != null) {
			String pattern = TRACE_EXIT + msg + TRACE_STATUS;
			trace.logTrace(String.format(pattern, args));
		}
	}

	/**
	 * Walks up the parent chain. It returns false as soon as any dynamic enclosing group has no
	 * element at this group's index, and true on reaching a null parent. A null group counts as
	 * existing.
	 */
	protected boolean checkDynamicGroupElementExists(IRuntimeGroupCharacteristic group) {
		if (group == null) {
			return true;
		}

		IRuntimeArrayGroupCharacteristic arrayGroup = group.getArrayVersion();
		// An array size of -1 marks a dynamic group, whose real size is per transaction. Indices
		// are 1-based: index 3 with actual size 2 fails, while index 2 with size 2 passes.
		if (arrayGroup.getArraySize() == -1) {
			int index = group.getAtomicVersion().getArrayElementIndex();
			int size = arrayGroup.getActualArraySize(this.txState);
			if (size < index) {
				return false;
			}
		}

		return checkDynamicGroupElementExists(group.getParent());
	}

	/**
	 * Return index to use when fetching data from the source characteristic.
	 * Default implementation is 1 regardless of dynamic status.
	 * 
	 * @param source source characteristic
	 * @param target target characteristic
	 * @return int index to start fetching data from the source characteristic
	 */
	public int getFromIndex(IRuntimeArrayCharacteristic source, IRuntimeArrayCharacteristic target) {
		// Array indices in this copy process are 1-based. Index 0 or below means atomic (see
		// CharacteristicCopyParams).
		return 1;
	}

	/**
	 * Return index to use when fetching data from the source characteristic.
	 * Default implementation is 1 regardless of dynamic status.
	 * 
	 * @param source source characteristic
	 * @param target target characteristic
	 * @return int index to start fetching data from the source characteristic
	 */
	public int getFromIndex(IRuntimeArrayGroupCharacteristic source, IRuntimeArrayGroupCharacteristic target) {
		return 1;
	}

	/**
	 * Return index to use when fetching data from the source characteristic.
	 * Default implementation is based on whether the source and target are
	 * dynamic or not and what their size currently is.
	 * 
	 * @param source source characteristic
	 * @param target target characteristic
	 * @return int index to stop at when fetching data from source characteristic.
	 */
	public int getToIndex(IRuntimeArrayCharacteristic source, IRuntimeArrayCharacteristic target) {

		// A dynamic source uses its current size in this transaction. Example: a dynamic source
		// holding 5 elements with a static target of size 3 gives 3. With a dynamic target it
		// gives 5, and the caller grows the target to fit.
		int sourceSize = source.getArraySize();
		if (source.isDynamic()) {
			sourceSize = source.getActualArraySize(this.txState);
		}

		int targetSize = target.getArraySize();
		if (!target.isDynamic()) {
			// Target is defined statically
			// Return lowest value
			return Math.min(sourceSize, targetSize);
		}

		// Target is defined dynamically
		return sourceSize;
	}

	/**
	 * Return index to use when fetching data from the source characteristic.
	 * Default implementation is based on whether the source and target are
	 * dynamic or not and what their size currently is.
	 * 
	 * @param source source characteristic
	 * @param target target characteristic
	 * @return int index to stop at when fetching data from source characteristic.
	 */
	public int getToIndex(IRuntimeArrayGroupCharacteristic source, IRuntimeArrayGroupCharacteristic target) {

		// Here a negative getArraySize() marks a dynamic group, instead of isDynamic().
		int sourceSize = source.getArraySize();
		if (sourceSize < 0) {
			sourceSize = source.getActualArraySize(this.txState);
		}

		int targetSize = target.getArraySize();
		if (targetSize >= 0) {
			// Target is defined statically, i.e. getArraySize() in logical data model is >= 0
			// Return lowest value
			return Math.min(sourceSize, targetSize);
		}

		// Target is defined dynamically, i.e. getArraySize() in logical data model is < 0
		return sourceSize;
	}
}
