package com.zalmeto.stratman.decisionagent.business;

/**
 * The class <code>JSEMByteInterface</code> is an object wrapper for
 * <code>IJSEMInterface</code> and handles input and output values of byte array
 * layouts. It acts as a "byte array interface" to the engine. All data
 * movement, and data movement to legacy data sources, can be done using this
 * class.
 * 
 * @see IJSEMInterface
 * @see JSEMObjectInterface
 * @see JSEMDataFactory
 */
public abstract class JSEMByteInterface {
	
	/**
	 * Set once in the constructor and used by every execute call. A subclass chooses the engine by
	 * the core instance it passes to super.
	 */
	private final com.zalmeto.eda.component.decisionagent.JSEMByteInterface nonLegacyByteInterface;

	/**
	 * Creates an instance from the core byte interface.
	 * 
	 * @param byteInterface is the core instance.
	 */
	public JSEMByteInterface(final com.zalmeto.eda.component.decisionagent.JSEMByteInterface byteInterface) {
		nonLegacyByteInterface = byteInterface;
	}

    /**
     * Executes the strategy with the byte array data by delegating to the core instance.
     */
	public int execute(final byte[] data, final byte[] codepage, final int traceFlags) {
		// The core return value is passed back unchanged.
		return nonLegacyByteInterface.execute(data, codepage, traceFlags);
	}

	/**
	 * Executes the strategy with the byte array data and a record trace id
	 * by delegating to the core instance.
	 */
	public int execute(final byte[] data,
					   final byte[] codepage,
					   final int traceFlags,
					   final String recordTraceID) {
		// The record trace id goes to the core call as given, after data, codepage and traceFlags.
		return nonLegacyByteInterface.execute(data,
											  codepage,
											  traceFlags,
											  recordTraceID);
	}
}
