/*
 * Creates SqlInsertUpdateDeleteOperation instances for data-changing SQL statements. The caller
 * passes the operation type, and the inherited SQL statement factory setup reads the SQL text and
 * the parameters.
 */
package com.zalmeto.eda.enterprise.jdbc.factory;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.jdbc.JdbcTemplateFactory;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperation;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.jdbc.operation.SqlInsertUpdateDeleteOperation;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

public class SqlInsertUpdateDeleteOperationFactory extends SqlStatementOperationFactory {

    public SqlInsertUpdateDeleteOperationFactory(final JdbcOperationType operationType, final JdbcTemplateFactory templateFactory, final Message message,
            final AttributeContext context) throws InterfaceBrokerException {
        super(operationType, templateFactory, message, context);
    }

    @Override
    public JdbcOperation createJdbcOperation() {
        // Each call returns a new operation that takes its settings from this factory.
        return new SqlInsertUpdateDeleteOperation(this);
    }
}
