package com.zalmeto.eda.enterprise.jdbc.operation;

import com.zalmeto.eda.enterprise.jdbc.factory.StoredProcedureOperationFactory;

/**
 * Concrete implementation of {@link ProceduralOperation} used to execute stored procedure.
 *
 */
public class StoredProcedureOperation extends ProceduralOperation {

	public StoredProcedureOperation(StoredProcedureOperationFactory factory) {
		super(factory);
	}

	@Override
	protected void preExecute() {
		getFactory().getSimpleJdbcCall().withProcedureName(getFactory().getStoredProcedureOrFunctionName());
	}
}
