package com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces;

/**
 * <pre>
 * <u><b>Class:</b></u>
 * MORTEngineErrorType 
 *
 * <u><b>Description:</b></u>
 * Optimized Decision Runtime Error Enum
 * </pre>
 */
public enum MORTEngineErrorType {
	/**
	 * Each constant holds one fixed code, from MO0001 to MO0008, and all are distinct. A new entry
	 * needs a code not already listed here.
	 */
	ERR_CONNECT("MO0001"), 
	ERR_ON_SCHEMA_DEPLOY("MO0002"),
	ERR_ON_SCHEMA_ACTIVATION("MO0003"),
	ERR_ON_RECORD_EVALUATION("MO0004"),
	ERR_ON_LIST_SCHEMAS("MO0005"),
	ERR_DECOMPRESS_SCHEMA_DATA_FORMAT_EXCEPTION("MO0006"),	
	ERR_DECOMPRESS_SCHEMA("MO0007"),
	ERR_ACTIVE_SCHEMA_SAME_ID("MO0008");
	

	/** The error code */
	private final String errorCode;

	/**
	 * Creates an instance of the enumeration with the specified parameters.
	 * 
	 * @param errorCode error code for the enumeration value
	 */
	private MORTEngineErrorType(final String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Returns the error code associated with the enumeration value.
	 * 
	 * @return error code
	 */
	public final String getErrorCode() {
		return errorCode;
	}

}
