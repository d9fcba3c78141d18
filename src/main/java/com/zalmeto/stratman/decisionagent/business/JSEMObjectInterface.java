package com.zalmeto.stratman.decisionagent.business;

import com.zalmeto.stratman.datasources.runtime.IData;

/**
 * The class <code>JSEMObjectInterface</code> is an object wrapper for
 * <code>IJSEMInterface</code> and handles input and output values of
 * object layouts. It acts as an object interface to the engine. All
 * data movement, and data movement to legacy data sources, can be done
 * using this class.
 * 
 * @see IJSEMInterface
 * @see JSEMByteInterface
 * @see JSEMDataFactory
 */
public abstract class JSEMObjectInterface {

	/**
	 * Set once in the constructor and used by every execute overload. A subclass chooses the
	 * engine by the core instance it passes to super.
	 */
	private final com.zalmeto.eda.component.decisionagent.JSEMObjectInterface nonLegacyObjectInterface;

	/**
	 * Creates an instance from the core object interface.
	 * 
	 * @param objectInterface is the core instance.
	 */
	public JSEMObjectInterface(
			final com.zalmeto.eda.component.decisionagent.JSEMObjectInterface objectInterface) {
		nonLegacyObjectInterface = objectInterface;
	}

	/**
	 * Executes the strategy with the data by delegating to the core instance.
	 */
	public void execute(final IData[] executionData) {
		// Only the data array is passed. No trace flags or record trace id are supplied.
		nonLegacyObjectInterface.execute(executionData);
	}

	/**
	 * Executes the strategy with the data and trace flags by delegating to the core instance.
	 */
	public int execute(final IData[] executionData, final int traceFlags) {
		// The core return value is passed back unchanged.
		return nonLegacyObjectInterface.execute(executionData, traceFlags);
	}

	/**
	 * Executes the strategy with the data, trace flags and a record trace id
	 * by delegating to the core instance.
	 */
	public int execute(final IData[] executionData,
					   final int traceFlags,
					   final String recordTraceID) {
		return nonLegacyObjectInterface.execute(executionData,
												traceFlags,
												recordTraceID);
	}

	/**
	 * Executes the strategy with the data by delegating to the core instance.
	 */
	public void executeWithTrace(final IData[] executionData) {
		// Delegates to the same single-argument core execute as execute(IData[]). No trace flags
		// are passed.
		nonLegacyObjectInterface.execute(executionData);
	}

}
