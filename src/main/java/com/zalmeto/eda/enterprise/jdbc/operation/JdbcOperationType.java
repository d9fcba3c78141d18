/*
 * Lists the kinds of JDBC operation the module supports, each tied to the text label used to
 * select it.
 */
package com.zalmeto.eda.enterprise.jdbc.operation;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

/**
 * Supported JDBC operation.
 *
 */
public enum JdbcOperationType {

	OPERATION_TYPE_SELECT("SELECT"),
	OPERATION_TYPE_UPDATE("UPDATE"),
	OPERATION_TYPE_DELETE("DELETE"),
	OPERATION_TYPE_INSERT("INSERT"),
	OPERATION_TYPE_STORED_PROCEDURE("STOREDPROCEDURE"),
	OPERATION_TYPE_FUNCTION("FUNCTION"),
	OPERATION_TYPE_STORED_PROCEDURE_DYNAMIC("STORED_PROCEDURE_DYNAMIC"),
	OPERATION_TYPE_FUNCTION_DYNAMIC("FUNCTION_DYNAMIC");

	private String operationType;

	private JdbcOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getOperationType() {
		return operationType;
	}

	/**
	 * Labels match case-insensitively, so "select" or "Select" both give OPERATION_TYPE_SELECT. A
	 * null or unknown label, such as "MERGE", falls through to a system exception with code 14006
	 * carrying that label.
	 */
	public static JdbcOperationType fromValue(String operationType) throws InterfaceBrokerSystemException {
		if (operationType != null) {
			for (JdbcOperationType ot : JdbcOperationType.values()) {
				if (ot.operationType.equalsIgnoreCase(operationType)) {
					return ot;
				}
			}
		}
		throw new InterfaceBrokerSystemException("14006", new String[] { operationType });
	}
}
