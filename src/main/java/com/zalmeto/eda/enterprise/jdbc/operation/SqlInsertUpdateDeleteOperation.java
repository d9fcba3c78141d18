/*
 * Runs one insert, update or delete statement configured on a factory. execute builds positional
 * bind values from the factory's parameter list and delimiter against the input map. It then
 * obtains a JdbcTemplate from the factory's template factory, runs the statement and returns the
 * count of affected rows.
 */
package com.zalmeto.eda.enterprise.jdbc.operation;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jdbc.factory.SqlInsertUpdateDeleteOperationFactory;
import com.zalmeto.eda.enterprise.jdbc.util.JdbcHelper;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Operation for execution of Insert, Update and Delete sql statement on database.
 *
 */
public class SqlInsertUpdateDeleteOperation implements JdbcOperation<Integer> {

	private static final transient Logger LOGGER = LoggerFactory.getLogger(SqlInsertUpdateDeleteOperation.class);
	private SqlInsertUpdateDeleteOperationFactory factory;

	/**
	 * @param factory
	 */
	public SqlInsertUpdateDeleteOperation(SqlInsertUpdateDeleteOperationFactory factory) {
		this.factory = factory;
	}

	@Override
	public Integer execute(Map inputMap) throws InterfaceBrokerException {

		LOGGER.debug(LoggerUtilities.getSLF4JMessage("Entering [{}] execution",
				new Object[] { factory.getOperationType() }));

		// JdbcHelper turns the configured parameter list and delimiter into bind values read from
		// the input map; their order must match the placeholders in the statement.
		Object[] parameters = JdbcHelper.parseSqlParameter(factory.getParameterList(), factory.getParameterDelimiter(),
				inputMap);

		try {
			// The template is fetched from the factory on every execution rather than held by this
			// operation.
			JdbcTemplate jdbcTemplate = factory.getJdbcTemplateFactory().getJdbcTemplate();
			// update returns the number of rows the statement changed, for example 3 for a delete
			// that removes three rows, boxed into the Integer result.
			int result = jdbcTemplate.update(factory.getSqlStatement(), parameters);

			LOGGER.info(LoggerUtilities.getSLF4JMessage("Exiting [{}] execution",
					new Object[] { factory.getOperationType() }));
			return result;
		} catch (DataAccessException ex) {
			// Data access failures become system exception 14005 with the exception message as its
			// parameter.
			throw new InterfaceBrokerSystemException("14005", ex, new String[] { ex.getMessage() });
		}
	}
}
