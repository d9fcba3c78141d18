/*
 * Creates operations for stored procedures named at run time by the message. The inherited
 * constructor resolves the procedure name and argument maps through attribute-supplied message
 * keys and prepares a SimpleJdbcCall. This subclass only chooses the operation type and returns
 * DynamicStoredProcedureOperation instances.
 */
package com.zalmeto.eda.enterprise.jdbc.factory;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.jdbc.JdbcTemplateFactory;
import com.zalmeto.eda.enterprise.jdbc.operation.DynamicStoredProcedureOperation;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperation;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

public class DynamicStoredProcedureOperationFactory extends DynamicProceduralOperationFactory {

    /**
     * Constructor.
     * 
     * @param jdbcTemplateFactory the jdbcTemplateFactory
     * @throws InterfaceBrokerException if an unrecoverable exception occurs
     */
    public DynamicStoredProcedureOperationFactory(JdbcTemplateFactory jdbcTemplateFactory, Message message, final AttributeContext attributeContext)
            throws InterfaceBrokerException {
        // Construction fails here when a key attribute is empty, an argument value is not a Map,
        // or the procedure name is missing or empty.
        super(JdbcOperationType.OPERATION_TYPE_STORED_PROCEDURE_DYNAMIC, jdbcTemplateFactory, message, attributeContext);
    }

    @Override
    public JdbcOperation createJdbcOperation() {
        // A fresh operation is returned on every call, built around the state this factory
        // resolved at construction.
        return new DynamicStoredProcedureOperation(this);
    }

}
