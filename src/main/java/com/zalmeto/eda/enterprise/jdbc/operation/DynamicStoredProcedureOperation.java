package com.zalmeto.eda.enterprise.jdbc.operation;

import com.zalmeto.eda.enterprise.jdbc.factory.DynamicStoredProcedureOperationFactory;

/**
 * Concrete implementation of {@link DynamicProceduralOperation} used to execute dynamic sql procedure.
 *
 */
public class DynamicStoredProcedureOperation extends DynamicProceduralOperation {

	public DynamicStoredProcedureOperation(DynamicStoredProcedureOperationFactory factory) {
		super(factory);
	}

	@Override
	protected void preExecute() {
		getFactory().getSimpleJdbcCall().withProcedureName(getFactory().getStoredProcedureOrFunctionName());
	}
}
