package com.zalmeto.eda.enterprise.jdbc.operation;

import com.zalmeto.eda.enterprise.jdbc.factory.FunctionOperationFactory;

/**
 * Concrete implementation of {@link ProceduralOperation} used to execute sql function.
 *
 */
public class FunctionOperation extends ProceduralOperation {

	public FunctionOperation(FunctionOperationFactory factory) {
		super(factory);
	}

	@Override
	protected void preExecute() {
		getFactory().getSimpleJdbcCall().withFunctionName(getFactory().getStoredProcedureOrFunctionName());
	}
}
