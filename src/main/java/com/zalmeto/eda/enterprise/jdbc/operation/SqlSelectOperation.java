/*
 * Runs a select statement configured on a factory, binding positional values taken from the input
 * map, and returns the resulting rows.
 */
package com.zalmeto.eda.enterprise.jdbc.operation;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jdbc.factory.SqlStatementOperationFactory;
import com.zalmeto.eda.enterprise.jdbc.util.JdbcHelper;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Takes the statement, parameter list, delimiter and template factory from the factory given at
 * construction.
 */
public class SqlSelectOperation implements JdbcOperation<List> {

	private static final transient Logger LOGGER = LoggerFactory.getLogger(SqlSelectOperation.class);
	private SqlStatementOperationFactory factory;

	public SqlSelectOperation(SqlStatementOperationFactory factory) {
		this.factory = factory;
	}

	@Override
	public List execute(Map inputMap) throws InterfaceBrokerException {

		LOGGER.debug("Entering SQL select statement execution");
		Object[] parameters = JdbcHelper.parseSqlParameter(factory.getParameterList(), factory.getParameterDelimiter(),
				inputMap);

		try {
			JdbcTemplate jdbcTemplate = factory.getJdbcTemplateFactory().getJdbcTemplate();
			// queryForList yields one map per row keyed by column label, so two matching rows give
			// a list of two maps and no matching rows give an empty list.
			List<Map<String, Object>> result = jdbcTemplate.queryForList(factory.getSqlStatement(), parameters);

			LOGGER.info("Exiting SQL select statement execution");
			return result;
		} catch (DataAccessException ex) {
			// Uses the same 14005 system exception mapping as the other operations, carrying the
			// exception message.
			throw new InterfaceBrokerSystemException("14005", ex, new String[] { ex.getMessage() });
		}
	}
}
