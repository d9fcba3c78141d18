package com.zalmeto.eda.enterprise.jdbc.operation;

import com.zalmeto.eda.enterprise.jdbc.factory.DynamicFunctionOperationFactory;

/**
 * Concrete implementation of {@link DynamicProceduralOperation} used to execute dynamic sql function.
 *
 */
public class DynamicFunctionOperation extends DynamicProceduralOperation {

	public DynamicFunctionOperation(DynamicFunctionOperationFactory factory) {
		super(factory);
	}

	@Override
	protected void preExecute() {
		getFactory().getSimpleJdbcCall().withFunctionName(getFactory().getStoredProcedureOrFunctionName());
	}
}
