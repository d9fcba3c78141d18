/*
 * Runs a stored procedure or function through the SimpleJdbcCall held by a factory. execute first
 * lets the subclass name the routine via preExecute. It then declares the factory's input
 * arguments as in parameters and its output arguments as out parameters. Finally it calls the
 * routine with the caller's input map and returns the map the call produces.
 */
package com.zalmeto.eda.enterprise.jdbc.operation;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jdbc.factory.DynamicProceduralOperationFactory;
import com.zalmeto.eda.enterprise.jdbc.util.JdbcHelper;

import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

/**
 * <p>
 * Super class for DynamicStoredProcedureOperation and DynamicFunctionOperation.
 * {@link #DynamicProceduralOperation(DynamicProceduralOperationFactory)} constructor is used to
 * set the
 * {@link DynamicProceduralOperationFactory}
 *
 */
public abstract class DynamicProceduralOperation implements JdbcOperation<Map> {

	private DynamicProceduralOperationFactory factory;

	public DynamicProceduralOperation(DynamicProceduralOperationFactory factory) {
		this.factory = factory;
	}

	/**
	 * Extended class should implement this method and add sub part of SimpleJdbcCall before execute.
	 */
	protected abstract void preExecute();

	@Override
	public Map execute(Map inputMap) throws InterfaceBrokerException {

		// preExecute runs first so the call carries the procedure or function name set by the
		// subclass before it executes.
		preExecute();

		// add proxy parameters to simple jdbc call
		if (factory.getInputArgument() != null && factory.getInputArgument().isEmpty() == false) {

			for (Map.Entry<String, String> entry : factory.getInputArgument().entrySet()) {

				String paramName = entry.getKey();
				// Type names are looked up after upper-casing and trimming, so a value such as "
				// varchar " becomes "VARCHAR"; each type value must be non-null, or toUpperCase
				// throws.
				String paramType = entry.getValue().toUpperCase().trim();
				factory.getSimpleJdbcCall()
						.addDeclaredParameter(new SqlParameter(paramName, JdbcHelper.getSqlType(paramType)));
			}
		}

		// Output arguments get the same name-to-type handling but are declared as out parameters,
		// whose values Spring returns in the result map.
		if (factory.getOutputArgument() != null && factory.getOutputArgument().isEmpty() == false) {

			for (Map.Entry<String, String> entry : factory.getOutputArgument().entrySet()) {

				String paramName = entry.getKey();
				String paramType = entry.getValue().toUpperCase().trim();
				factory.getSimpleJdbcCall()
						.addDeclaredParameter(new SqlOutParameter(paramName, JdbcHelper.getSqlType(paramType)));
			}
		}

		try {
			return factory.getSimpleJdbcCall().execute(inputMap);
		} catch (DataAccessException ex) {
			// Spring data access failures are rethrown as a system exception with code 14005,
			// carrying the exception message as its single parameter.
			throw new InterfaceBrokerSystemException("14005", ex, new String[] { ex.getMessage() });
		}
	}

	protected DynamicProceduralOperationFactory getFactory() {
		return factory;
	}
}
