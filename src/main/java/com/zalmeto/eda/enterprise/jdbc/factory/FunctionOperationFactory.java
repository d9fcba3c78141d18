/*
 * Supplies the function-specific parts of a procedural operation factory. It fixes the function
 * operation type and creates FunctionOperation instances bound to this factory. It builds Spring
 * call metadata flagged as a function call, and it looks up the function's parameter and return
 * columns through JDBC database metadata. The metadata provider is used to adjust the catalog and
 * function names before that lookup.
 */
package com.zalmeto.eda.enterprise.jdbc.factory;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.jdbc.JdbcTemplateFactory;
import com.zalmeto.eda.enterprise.jdbc.operation.FunctionOperation;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperation;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.core.metadata.CallMetaDataContext;
import org.springframework.jdbc.core.metadata.CallMetaDataProvider;
import org.springframework.jdbc.core.metadata.CallMetaDataProviderFactory;

public class FunctionOperationFactory extends ProceduralOperationFactory {


    /**
     * Constructor.
     * 
     * @param jdbcTemplateFactory the jdbcTemplate factory
     * @throws InterfaceBrokerException throws if there is insufficient information to construct the collaborator instances required to meet Jdbc
     *         communication requirements.
     */
    public FunctionOperationFactory(JdbcTemplateFactory jdbcTemplateFactory, Message message, final AttributeContext attributeContext)
            throws InterfaceBrokerException {
        super(JdbcOperationType.OPERATION_TYPE_FUNCTION, jdbcTemplateFactory, message, attributeContext);
    }

    @Override
    public JdbcOperation createJdbcOperation() {
        return new FunctionOperation(this);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected CallMetaDataProvider createCallMetaDataProvider(final DataSource dataSource) throws SQLException {

        CallMetaDataContext callMetaDataContext = new CallMetaDataContext();
        callMetaDataContext.setProcedureName(getStoredProcedureOrFunctionName());
        // Flagging the context as a function lets Spring's metadata treat the call as one with a
        // return value rather than as a procedure.
        callMetaDataContext.setFunction(true);


        // Spring chooses a provider suited to the database product reported by the data source,
        // and that provider is reused for the name conversions in getProceduralColumns.
        return CallMetaDataProviderFactory.createMetaDataProvider(dataSource, callMetaDataContext);
    }


    /**
     * {@inheritDoc}
     * 
     * @throws SQLException
     */
    @Override
    protected ResultSet getProceduralColumns(final Connection connection, final CallMetaDataProvider metaDataProvider) throws SQLException {

        // The provider adapts the connection's catalog and the function name to how the database
        // stores identifiers, for example their case, so the metadata search can match.
        String functionCatalog = metaDataProvider.catalogNameToUse(connection.getCatalog());
        String functionName = metaDataProvider.procedureNameToUse(getStoredProcedureOrFunctionName());


        // A null schema pattern means the schema does not narrow the search, and "%" matches every
        // column name. The result therefore holds all parameter and return columns of each
        // matching function.
        return connection.getMetaData().getFunctionColumns(functionCatalog, null, functionName, "%");

    }

}
