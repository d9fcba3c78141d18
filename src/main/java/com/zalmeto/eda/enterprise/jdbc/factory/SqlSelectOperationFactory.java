package com.zalmeto.eda.enterprise.jdbc.factory;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.jdbc.JdbcTemplateFactory;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperation;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.jdbc.operation.SqlSelectOperation;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

/**
 * The Class SqlSelectOperationFactory.
 */
public class SqlSelectOperationFactory extends SqlStatementOperationFactory {
    /**
     * Instantiates a new parameterized sql select operation factory using an already established jdbcTemplate.
     * 
     * @param jdbcTemplateFactory
     *        the jdbc template factory
     * @param message
     *        the message
     * @param attributeContext
     *        the attribute context
     * @throws InterfaceBrokerException
     */
    public SqlSelectOperationFactory(final JdbcTemplateFactory jdbcTemplateFactory, final Message message, final AttributeContext attributeContext)
            throws InterfaceBrokerException {
        // The operation type is always select, whatever the caller's context.
        super(JdbcOperationType.OPERATION_TYPE_SELECT, jdbcTemplateFactory, message, attributeContext);
    }

    @Override
    public JdbcOperation createJdbcOperation() {
        // Each call returns a new select operation that reads the statement and parameters from
        // this factory.
        return new SqlSelectOperation(this);
    }

}
