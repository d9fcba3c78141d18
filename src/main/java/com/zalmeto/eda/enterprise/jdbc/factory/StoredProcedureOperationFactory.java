/*
 * Specialises the procedural factory for stored procedures. It creates a StoredProcedureOperation
 * bound to this factory and answers the two metadata hooks that the parent's scale sync calls
 * during init, describing the routine as a procedure rather than a function.
 */
package com.zalmeto.eda.enterprise.jdbc.factory;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.jdbc.JdbcTemplateFactory;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperation;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.jdbc.operation.StoredProcedureOperation;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.core.metadata.CallMetaDataContext;
import org.springframework.jdbc.core.metadata.CallMetaDataProvider;
import org.springframework.jdbc.core.metadata.CallMetaDataProviderFactory;

public class StoredProcedureOperationFactory extends ProceduralOperationFactory {

    public StoredProcedureOperationFactory(JdbcTemplateFactory jdbcTemplateFactory, Message message, AttributeContext attributeContext)
            throws InterfaceBrokerException {
        super(JdbcOperationType.OPERATION_TYPE_STORED_PROCEDURE, jdbcTemplateFactory, message, attributeContext);
    }

    @Override
    public JdbcOperation createJdbcOperation() {
        return new StoredProcedureOperation(this);
    }

    @Override
    protected CallMetaDataProvider createCallMetaDataProvider(DataSource dataSource) throws SQLException {
        final CallMetaDataContext context = new CallMetaDataContext();
        context.setProcedureName(this.getStoredProcedureOrFunctionName());
        // The provider factory inspects the DataSource to choose a database-specific provider,
        // which is configured with this procedure context.
        context.setFunction(false);

        return CallMetaDataProviderFactory.createMetaDataProvider(dataSource, context);

    }

    @Override
    protected ResultSet getProceduralColumns(Connection connection, CallMetaDataProvider metaDataProvider) throws SQLException {
        // The provider normalises the catalog and procedure name before the JDBC lookup. A null
        // schema pattern means the schema does not narrow the search, and "%" matches every column
        // of the procedure.
        return connection.getMetaData().getProcedureColumns(metaDataProvider.catalogNameToUse(connection.getCatalog()), null,
                metaDataProvider.procedureNameToUse(getStoredProcedureOrFunctionName()), "%");
    }

}
