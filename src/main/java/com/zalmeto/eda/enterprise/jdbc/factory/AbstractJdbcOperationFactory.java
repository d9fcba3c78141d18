package com.zalmeto.eda.enterprise.jdbc.factory;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jdbc.JdbcTemplateFactory;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

/**
 * This abstract class is the base for factories creating JdbcOperation instances, holding the
 * associated JdbcTemplateFactory, message and attribute context.
 * 
 *
 */
public abstract class AbstractJdbcOperationFactory implements JdbcOperationFactory {

    /**
     * JdbcTemplateFactory
     */
    private final transient JdbcTemplateFactory jdbcTemplateFactory;

    private final transient AttributeContext ctx;

    private final transient Message message;

    private transient JdbcOperationType operationType;

    /**
     * Constructor.
     * 
     * @param operationType Operation Type required to build a JdbcOperation
     * @param jdbcTemplateFactory JdbcTemplateFactory
     * @param message the message
     * @param attributeContext the attribute context
     * @throws InterfaceBrokerSystemException if an unrecoverable error occurs
     */
    protected AbstractJdbcOperationFactory(final JdbcOperationType operationType, final JdbcTemplateFactory jdbcTemplateFactory, final Message message,
            final AttributeContext attributeContext) throws InterfaceBrokerSystemException {
        this.jdbcTemplateFactory = jdbcTemplateFactory;
        this.ctx = attributeContext;
        this.message = message;
        setOperationType(operationType);
    }

    /**
     * Sets the operation type for the JdbcOperationFactory instance.
     * 
     * @param operationType the operation type
     * @throws InterfaceBrokerSystemException if an unrecoverable error occurs
     */
    private void setOperationType(final JdbcOperationType operationType) throws InterfaceBrokerSystemException {

        if (operationType == null) {

            throw new InterfaceBrokerSystemException("14006", new String[0]);
        }

        this.operationType = operationType;
    }

    /**
     * Returns the JdbcTemplateFactory.
     * 
     * @return the JdbcTemplateFactory
     */
    public JdbcTemplateFactory getJdbcTemplateFactory() {
        return jdbcTemplateFactory;
    }

    protected AttributeContext getAttributeContext() {
        return ctx;
    }

    protected Message getMessage() {
        return message;
    }


    /**
     * Returns the JDBCOperationType.
     * 
     * @return the JDBCOperationType
     */
    public JdbcOperationType getOperationType() {
        return operationType;
    }

}
