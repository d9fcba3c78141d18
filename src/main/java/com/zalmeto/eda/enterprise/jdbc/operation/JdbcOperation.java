package com.zalmeto.eda.enterprise.jdbc.operation;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;

import java.util.Map;

/**
 * Interface for definition of execute method for all Jdbc operations.
 *
 */
public interface JdbcOperation<T> {

	T execute(Map inputMap) throws InterfaceBrokerException;
}
