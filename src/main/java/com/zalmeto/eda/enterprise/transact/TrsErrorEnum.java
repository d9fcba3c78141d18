/*
 * Error codes paired with log message templates; each constant binds one fixed numeric code to its
 * text. The templates use positional format placeholders, so a caller fills %1$s with a string and
 * %1$d with an integer. For example, String.format(getLogMessage(), 42) on the invalid transaction
 * code constant gives "Transaction code <42> invalid".
 */
package com.zalmeto.eda.enterprise.transact;

public enum TrsErrorEnum {
	NO_ERROR("No error", 0), // 0
	SERVER_ERROR_INVALID_HEADER("Invalid header, transaction rejected", 2), // 2
	SERVER_ERROR_EXCEPTION("Exception occurred when %1$s", 5), // 5
	SERVER_ERROR_INVALID_TRANSACTION_CODE("Transaction code <%1$d> invalid", 7), // 7
	SERVER_ERROR_MISMATCH_VERSION("Header version mismatch <%1$d> invalid", 8), // 8
	SERVER_ERROR_TRANSACTION_CANTBEASYNC("Asynchronous request not supported for this transaction", 10), // 10
	SERVER_ERROR_INVALID_DATALENGTH("Invalid header data request length received, transaction rejected", 14), // 14
	SERVER_ERROR_INVALID_PARAMETER("Invalid parameter, transaction rejected", 27), // 27
	SERVER_ERROR_STOREPROC_MAPOUTFAILED("No string available for the response", 86), // 86

	CB_MISS_MANDATORY_DATA("Invalid header data request received (%1$s), transaction rejected", 2306); // 2306

	private final String logMessage;
	private final long code;

	private TrsErrorEnum(String logMessage, long code) {
		this.logMessage = logMessage;
		this.code = code;
	}

	public String getLogMessage() {
		return logMessage;
	}

	public long getCode() {
		return code;
	}
}
