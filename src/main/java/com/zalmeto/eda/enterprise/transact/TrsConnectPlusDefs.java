package com.zalmeto.eda.enterprise.transact;

public final class TrsConnectPlusDefs {

	// Header exchange length
	public static final int HEADER_EXCHANGE_LENGTH = 80;

	// Size of account information
	public static final int ACCOUNT_INFO_LENGTH = 64;

	// Size of workflow info
	public static final int WORKFLOW_LENGTH = 100;

	// Multiple match request separators
	public static final String TRS_MM_RECORD_SEPARATOR = ",";
	public static final String TRS_MM_DATA_SEPARATOR = "_";

	// TRS request/response types
	public static final String DELIMITED_TYPE = "DELIMITED";
	public static final String FIXED_TYPE = "FIXED";
	public static final String DEFAULT_TRS_REQUEST_TYPE = DELIMITED_TYPE;
	public static final String DEFAULT_TRS_REQUEST_DELIMITER = "|";
	public static final String DEFAULT_TRS_RESPONSE_TYPE = DELIMITED_TYPE;
	public static final String DEFAULT_TRS_RESPONSE_DELIMITER = "|";

	private TrsConnectPlusDefs() {
	}
}
