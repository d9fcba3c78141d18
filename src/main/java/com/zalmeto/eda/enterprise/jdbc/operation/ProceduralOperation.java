package com.zalmeto.eda.enterprise.jdbc.operation;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jdbc.ProceduralParameter;
import com.zalmeto.eda.enterprise.jdbc.factory.ProceduralOperationFactory;
import com.zalmeto.eda.enterprise.jdbc.util.JdbcHelper;
import com.zalmeto.eda.enterprise.jdbc.util.ProceduralParameterConverter;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

/**
 * <p>
 * Super class for StoredProcedureOperation and FunctionOperation.
 * {@link #ProceduralOperation(ProceduralOperationFactory)} constructor is used to set the
 * {@link ProceduralOperationFactory}.
 * </p>
 * <p>
 * The procedural parameters of the factory are declared on the SimpleJdbcCall before execution.
 * </p>
 *
 */
public abstract class ProceduralOperation implements JdbcOperation<Map> {

	private static final transient Logger LOGGER = LoggerFactory.getLogger(ProceduralOperation.class);
	private final ProceduralOperationFactory factory;

	public ProceduralOperation(ProceduralOperationFactory factory) {
		this.factory = factory;
	}

	/**
	 * Extended class should implement this method and add sub part of SimpleJdbcCall before execute.
	 */
	protected abstract void preExecute();

	@Override
	public Map execute(Map inputMap) throws InterfaceBrokerException {

		LOGGER.debug(LoggerUtilities.getSLF4JMessage("Entering [{}] execution",
				new Object[] { factory.getOperationType() }));
		preExecute();
		Collection<ProceduralParameter> proceduralParameters = factory.getProceduralParameters();

		for (ProceduralParameter sqlParameter : proceduralParameters) {
			factory.getSimpleJdbcCall().addDeclaredParameter(ProceduralParameterConverter.convert(sqlParameter));
		}

		// Log the stored procedure (function) name and the parameters used in its execution.
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(LoggerUtilities.getSLF4JMessage("Stored procedure/function name=[{}]",
					new Object[] { factory.getStoredProcedureOrFunctionName() }));
			JdbcHelper.logStoredProcedureParameter(proceduralParameters, inputMap);
		}
		try {
			Map output = factory.getSimpleJdbcCall().execute(inputMap);
			LOGGER.info(LoggerUtilities.getSLF4JMessage("Exiting [{}] execution",
					new Object[] { factory.getOperationType() }));
			return output;
		} catch (DataAccessException ex) {
			throw new InterfaceBrokerSystemException("14005", ex, new String[] { ex.getMessage() });
		}
	}

	protected ProceduralOperationFactory getFactory() {
		return factory;
	}
}
