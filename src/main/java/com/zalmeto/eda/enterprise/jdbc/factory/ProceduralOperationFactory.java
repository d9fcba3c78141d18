/*
 * Prepares the shared settings for stored procedure and function calls. During init it reads the
 * routine name and the delimited parameter list from the message and attribute context, then
 * builds a SimpleJdbcCall on the template's DataSource. When the synced flag is not yet true, it
 * reads the routine's column metadata through two subclass hooks, fills in missing parameter
 * scales, writes the updated list back to the context and marks the context as synced. The flag is
 * checked again under a lock on the context, so factories sharing that context do not sync at the
 * same time. Subclasses supply the metadata provider, the column query and the operation to
 * create.
 */
package com.zalmeto.eda.enterprise.jdbc.factory;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.jdbc.JdbcTemplateFactory;
import com.zalmeto.eda.enterprise.jdbc.ProceduralParameter;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.jdbc.util.ProceduralParameterMarshaller;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.enterprise.utils.attributes.BaseAttribute;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.metadata.CallMetaDataProvider;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;

public abstract class ProceduralOperationFactory extends ParameterizedJdbcOperationFactory {
    protected static final transient Logger            LOGGER                          = LoggerFactory.getLogger(ProceduralOperationFactory.class);

    /**
     * The fully qualified name of the stored procedure or function
     */
    private String                                     storedProcedureOrFunctionName;

    /**
     * Built at the end of init from the JDBC template's DataSource; null until init has run.
     */
    private SimpleJdbcCall                             simpleJdbcCall;

    private static final String                        STORED_PROC_FUNCTION_NAME_KEY   = "storedProcedureName";
    /**
     * The synced flag is read through ParameterUtils and written back into the attribute context
     * once a sync has been attempted.
     */
    private static final String                        PROCEDURAL_PARAMETER_SYNCED     = "proceduralParameterSynced";
    /**
     * Fallback passed to ParameterUtils when no parameterDelimiter value is given.
     */
    private static final String                        DEFAULT_DELIMETER               = ",";

    /**
     * Parsed from the parameterList found after any sync; it is an empty collection rather than
     * null when no list is configured.
     */
    private Collection<ProceduralParameter>            proceduralParameters;

    /**
     * Constructs a new parameterized JDBC operation factory.
     * 
     * @param operationType
     *        the JDBC operation type
     * @param jdbcTemplateFactory
     *        the Spring JDBC template factory
     * @param message
     *        the inbound EDA message
     */
    protected ProceduralOperationFactory(final JdbcOperationType operationType,
            final JdbcTemplateFactory jdbcTemplateFactory, final Message message, final AttributeContext attributeContext) throws InterfaceBrokerException {
        super(operationType, jdbcTemplateFactory, message, attributeContext);
    }

    @Override
    protected void init() throws InterfaceBrokerException {

        // One filtered map of message values is built here and passed to every parameter lookup
        // made during this init.
        final Map<String, String> convertedMap = AttributeUtils.filterMap(getMessage().returnAll());

        final String storedProcedureOrFunctionName = ParameterUtils.getParameterValue(this.getAttributeContext(), this.getMessage(), convertedMap,
                ProceduralOperationFactory.STORED_PROC_FUNCTION_NAME_KEY, null);
        // The name must be set before the parameters are generated, because the metadata sync
        // reached from generateProceduralParameters calls the subclass hooks, which read this
        // name. An empty name stops init here.
        this.setStoredProcedureOrFunctionName(storedProcedureOrFunctionName);
        this.proceduralParameters = this.generateProceduralParameters(convertedMap);

        // Superclass initialisation runs after the name and parameters are in place, so any
        // parameterList that the sync step wrote into the attribute context is already stored when
        // it runs.
        super.init();

        if (ProceduralOperationFactory.LOGGER.isDebugEnabled()) {
            ProceduralOperationFactory.LOGGER.debug(LoggerUtilities.getSLF4JMessage(
                    "[storedProcedureOrFunctionName={}, parameterList={}, parameterDelimiter={}]", this.storedProcedureOrFunctionName, this.getParameterList(),
                    this.getParameterDelimiter()));
        }

        this.simpleJdbcCall = new SimpleJdbcCall(this.getJdbcTemplateFactory().getJdbcTemplate().getDataSource());

    }

    /**
     * Return the name of the stored procedure or function
     * 
     * @return the name of the stored procedure or function
     */
    public String getStoredProcedureOrFunctionName() {
        return this.storedProcedureOrFunctionName;
    }

    public Collection<ProceduralParameter> getProceduralParameters() {
        return this.proceduralParameters;
    }

    /**
     * Set the name of the stored procedure or function.
     * 
     * @param storedProcedureOrFunctionName
     *        the name of the stored procedure or function
     * @throws InterfaceBrokerSystemException
     *         if the name of the procedure or function is null or empty
     */
    private void setStoredProcedureOrFunctionName(String storedProcedureOrFunctionName) throws InterfaceBrokerSystemException {
        // StringUtils.isEmpty treats both null and "" as missing, so a lookup that falls back to
        // its null default fails here with an InterfaceBrokerSystemException.
        if (StringUtils.isEmpty(storedProcedureOrFunctionName)) {
            throw new InterfaceBrokerSystemException("14004");
        }
        this.storedProcedureOrFunctionName = storedProcedureOrFunctionName;
    }

    public SimpleJdbcCall getSimpleJdbcCall() {
        return this.simpleJdbcCall;
    }

    private Collection<ProceduralParameter> generateProceduralParameters(Map<String, String> convertedMap) throws InterfaceBrokerSystemException {
        List<ProceduralParameter> result = new ArrayList<>();
        // Boolean.parseBoolean returns false for null and for any text other than "true" in any
        // letter case, so an absent flag means the list has not been synced.
        boolean parameterSynced = Boolean.parseBoolean(ParameterUtils.getParameterValue(this.getAttributeContext(), this.getMessage(), convertedMap,
                ProceduralOperationFactory.PROCEDURAL_PARAMETER_SYNCED, null));
        final String paramDelimiter = ParameterUtils.getParameterValue(this.getAttributeContext(), this.getMessage(), convertedMap,
                "parameterDelimiter", ProceduralOperationFactory.DEFAULT_DELIMETER);
        final String oriParameterList;
        ProceduralParameterMarshaller marshaller = new ProceduralParameterMarshaller(paramDelimiter);

        if (!parameterSynced) {
            // The lock is taken on the shared attribute context, not on this factory, so syncing
            // is serialised across all factories that use the same context. The unlocked check
            // above only avoids taking the lock once the flag is set.
            synchronized (this.getAttributeContext()) {
                // Re-check under the lock in case another thread has already synced the parameters
                parameterSynced = Boolean.parseBoolean(ParameterUtils.getParameterValue(this.getAttributeContext(), this.getMessage(), convertedMap,
                        ProceduralOperationFactory.PROCEDURAL_PARAMETER_SYNCED, null));
                if (!parameterSynced) {
                    oriParameterList = ParameterUtils.getParameterValue(this.getAttributeContext(), this.getMessage(), convertedMap,
                            "parameterList", null);
                    // The list as configured before syncing is passed in; the sync step stores any
                    // updated list back into the attribute context.
                    this.executeProceduralParameterListSyncProcess(marshaller, oriParameterList);
                }
            }
        }

        // The list is looked up again after the sync block, so the list written back by the sync
        // step, with its filled-in scales, can be the one parsed here.
        final String parameterList = ParameterUtils.getParameterValue(this.getAttributeContext(), this.getMessage(), convertedMap,
                "parameterList", null);

        ProceduralOperationFactory.LOGGER.debug("Parsing stored procedure parameter"); //$NON-NLS-1$
        // An empty or missing list gives an empty parameter collection rather than an error.
        if (StringUtils.isEmpty(parameterList)) {
            ProceduralOperationFactory.LOGGER.debug("ParameterList is empty"); //$NON-NLS-1$
        } else {
            result.addAll(marshaller.unmarshalAll(parameterList));
        }

        return result;
    }

    /**
     * Hook that returns the routine's column metadata. Its rows must carry the COLUMN_NAME and
     * SCALE columns that the sync step reads.
     */
    protected abstract ResultSet getProceduralColumns(Connection connection, CallMetaDataProvider metaDataProvider) throws SQLException;

    private void executeProceduralParameterListSyncProcess(ProceduralParameterMarshaller marshaller, String parameterList) throws InterfaceBrokerSystemException {
        // Any failure while reading metadata is logged as a warning and not rethrown, so init
        // continues with the unsynced list.
        try {
            if (!StringUtils.isEmpty(parameterList)) {
                Collection<ProceduralParameter> proceduralParameterList = marshaller.unmarshalAll(parameterList);

                DataSource dataSource = this.getJdbcTemplateFactory().getJdbcTemplate().getDataSource();
                CallMetaDataProvider metaDataProvider = this.createCallMetaDataProvider(dataSource);

                boolean hasSyncProcess = this.syncProceduralParameterWithDatabaseMetaData(dataSource, proceduralParameterList, metaDataProvider);
                // The list is re-marshalled and stored only when at least one scale was filled in;
                // otherwise the configured text is left unchanged.
                if (hasSyncProcess) {
                    String proceduralParametersString = marshaller.marshalAll(proceduralParameterList);
                    this.getAttributeContext().putAttribute(new BaseAttribute(null, "parameterList", proceduralParametersString));
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Error retrieving parameter metadata. It could be due to the JDBC client does not support ParameterMetadata", e);
        } finally {
            // The flag is set in finally, so after a failure or an empty list later checks still
            // see it as true and do not repeat the metadata query.
            this.getAttributeContext().putAttribute(new BaseAttribute(null, PROCEDURAL_PARAMETER_SYNCED, Boolean.TRUE.toString()));
        }
    }

    /**
     * Hook that builds a Spring call metadata provider for the routine. Its name-normalising
     * methods are used to match catalog, routine and parameter names.
     */
    protected abstract CallMetaDataProvider createCallMetaDataProvider(DataSource dataSource) throws SQLException;

    private boolean syncProceduralParameterWithDatabaseMetaData(DataSource dataSource, Collection<ProceduralParameter> proceduralParameterList,
            CallMetaDataProvider metaDataProvider) throws SQLException {
        boolean hasSyncProcess = false;

        // Try-with-resources closes the statement, the result set and the connection in reverse
        // order, and it skips a null statement returned by getStatement.
        try (Connection connection = dataSource.getConnection();
                ResultSet proceduralColumns = this.getProceduralColumns(connection, metaDataProvider);
                Statement statement = proceduralColumns.getStatement()) {

            while (proceduralColumns.next()) {
                String columnName = proceduralColumns.getString("COLUMN_NAME");
                // Metadata columns that match no configured parameter give null and are skipped.
                ProceduralParameter proceduralParameter = findProceduralParameterByName(metaDataProvider, proceduralParameterList,
                        metaDataProvider.parameterNameToUse(columnName));
                if (proceduralParameter != null) {
                    // The result stays true once any matched column has filled in a scale.
                    hasSyncProcess |= syncScale(proceduralParameter, proceduralColumns);
                }

            }
        }

        return hasSyncProcess;
    }

    private boolean syncScale(ProceduralParameter proceduralParameter, ResultSet proceduralColumns) throws SQLException {
        boolean hasSyncProcess = false;
        // Only a parameter without a configured scale is changed, and only when the database
        // reports a positive SCALE. For example, a parameter with no scale and a column SCALE of 2
        // gets scale 2 and returns true, while SCALE 0, which is also what getInt returns for SQL
        // NULL, leaves the scale unset.
        Integer existingScale = proceduralParameter.getScale();
        if (existingScale == null) {
            int scale = proceduralColumns.getInt("SCALE");
            if (scale > 0) {
                proceduralParameter.setScale(scale);
                hasSyncProcess = true;
            }
        }
        return hasSyncProcess;
    }

    private ProceduralParameter findProceduralParameterByName(CallMetaDataProvider metaDataProvider, Collection<ProceduralParameter> searchList, String parameterName) {
        for (ProceduralParameter param : searchList) {
            // Both names pass through parameterNameToUse, so the provider normalises each side the
            // same way before they are compared. The first match in list order wins.
            if (metaDataProvider.parameterNameToUse(param.getParameterName()).equals(metaDataProvider.parameterNameToUse(parameterName))) {
                return param;
            }
        }
        return null;
    }

}
