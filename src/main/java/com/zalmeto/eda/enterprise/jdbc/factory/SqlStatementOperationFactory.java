package com.zalmeto.eda.enterprise.jdbc.factory;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jdbc.JdbcTemplateFactory;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for factories that run a plain SQL statement. The statement comes only from the attribute
 * context, never from the message attributes.
 */
public abstract class SqlStatementOperationFactory extends ParameterizedJdbcOperationFactory {
	protected static final transient Logger LOGGER = LoggerFactory.getLogger(SqlStatementOperationFactory.class);
	private String sqlStatement;

	public static final String SQL_STATEMENT_KEY = "sqlStatement"; //$NON-NLS-1$

	/**
	 * Constructs a new parameterized JDBC operation factory.
	 * 
	 * @param operationType
	 *            the JDBC operation type
	 * @param jdbcTemplateFactory
	 *            the Spring JDBC template factory
	 * @param message
	 *            the inbound EDA message
	 */
	protected SqlStatementOperationFactory(final JdbcOperationType operationType,
			final JdbcTemplateFactory jdbcTemplateFactory, final Message message,
			final AttributeContext attributeContext) throws InterfaceBrokerException {
		super(operationType, jdbcTemplateFactory, message, attributeContext);
	}

	@Override
	protected void init() throws InterfaceBrokerException {
		// Base initialisation runs first; unlike the procedural factory, nothing here has to be in
		// the attribute context before it.
		super.init();

		// An empty or missing sqlStatement attribute fails init with 14003.
		this.setSqlStatement(this.getAttributeContext().getAttributeValue(
				SqlStatementOperationFactory.SQL_STATEMENT_KEY));

		// The guard skips building the log message when debug logging is off.
		if (SqlStatementOperationFactory.LOGGER.isDebugEnabled()) {
			SqlStatementOperationFactory.LOGGER.debug(LoggerUtilities.getSLF4JMessage(
					"[sqlStatement={}, parameterList={}, parameterDelimiter={}]", //$NON-NLS-1$
					this.sqlStatement, this.getParameterList(), this.getParameterDelimiter()));
		}
	}

	/**
	 * Return the SQL query statement.
	 * 
	 * @return the SQL query statement
	 */
	public String getSqlStatement() {
		return this.sqlStatement;
	}

	/**
	 * Set the SQL statement to execute to obtain the database record set.
	 * 
	 * @param sqlStatement
	 *            the SQL statement
	 * @throws InterfaceBrokerSystemException
	 *             if the SQL query is null or empty
	 */
	private void setSqlStatement(final String sqlStatement) throws InterfaceBrokerSystemException {
		if (StringUtils.isEmpty(sqlStatement)) {
			throw new InterfaceBrokerSystemException("14003");
		}

		this.sqlStatement = sqlStatement;
	}
}
