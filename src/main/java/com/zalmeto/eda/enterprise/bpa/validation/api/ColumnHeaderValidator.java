/*
 * Contract for checking a row of column headers, signalling rejection by throwing
 * InterfaceBrokerBusinessException.
 */
package com.zalmeto.eda.enterprise.bpa.validation.api;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;

public interface ColumnHeaderValidator {
	void validate(String[] columnHeaders) throws InterfaceBrokerBusinessException;
}
