/*
 * Static helpers for the JDBC operation layer. They pick parameter values out of an input map
 * using a delimited list of names, log procedural parameters with their incoming values, resolve
 * java.sql.Types names to int codes, and choose the operation factory for an operation type. They
 * share no state apart from the logger, and the private constructor prevents instantiation.
 */
package com.zalmeto.eda.enterprise.jdbc.util;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jdbc.JdbcTemplateFactory;
import com.zalmeto.eda.enterprise.jdbc.ProceduralParameter;
import com.zalmeto.eda.enterprise.jdbc.factory.DynamicFunctionOperationFactory;
import com.zalmeto.eda.enterprise.jdbc.factory.DynamicStoredProcedureOperationFactory;
import com.zalmeto.eda.enterprise.jdbc.factory.FunctionOperationFactory;
import com.zalmeto.eda.enterprise.jdbc.factory.JdbcOperationFactory;
import com.zalmeto.eda.enterprise.jdbc.factory.SqlInsertUpdateDeleteOperationFactory;
import com.zalmeto.eda.enterprise.jdbc.factory.SqlSelectOperationFactory;
import com.zalmeto.eda.enterprise.jdbc.factory.StoredProcedureOperationFactory;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperation;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.lang.reflect.Field;
import java.sql.Types;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JdbcHelper {

    private JdbcHelper() {
    }
    
    private static final transient Logger LOGGER = LoggerFactory.getLogger(JdbcHelper.class);

    /**
     * extracts the parameter values from the map based on the parameter
     * {@code parameterList}.
     *
     * @param parameterList The Parameter list to parse.
     * @param parameterDelimiter The parameter delimiter, which separates each
     * of the Parameter Names provided in {@code parameterList}.
     * @param inputMap The source Map of the parameter value.
     * @return The target parameter values
     */
    public static Object[] parseSqlParameter(String parameterList,
            String parameterDelimiter, Map inputMap) {

        // A null or "" list returns a zero-length array before split is reached.
        // parameterDelimiter is passed to split as a regular expression, so characters such as "|"
        // must be escaped.
        if (StringUtils.isEmpty(parameterList)) {
            return new Object[0];
        }

        // split the parameterList by the parameterDelimiter
        String[] delimited = parameterList.split(parameterDelimiter);

        // assign array capacity
        Object[] parameters = new Object[delimited.length];

        // assign the parameters
        for (int i = 0; i < delimited.length; i++) {
            // Names are trimmed before lookup, so "id, name" split on "," reads the keys "id" and
            // "name". A missing key leaves null at that index, which keeps values aligned with the
            // name order.
            parameters[i] = inputMap.get(delimited[i].trim());
        }
        return parameters;
    }

    /**
     * logs Stored Procedure parameter information
     *
     * @param sqlParameterList the list of sqlParameters
     * @param inputMap the rawData object
     */
    public static void logStoredProcedureParameter(
            Collection<ProceduralParameter> sqlParameterList, Map inputMap)
            throws InterfaceBrokerSystemException {
        // A null collection logs nothing. Otherwise inputMap must be non-null, because it is read
        // for every entry.
        if (sqlParameterList != null) {
            Object inputValueObject;
            String inputValue;
            String paramName;
            String sqlType;
            String dataType;
            for (ProceduralParameter customSqlParameterList : sqlParameterList) {
                inputValueObject = inputMap.get(customSqlParameterList.getParameterName());
                // Absent or null values are logged as an empty string rather than "null".
                inputValue = (inputValueObject != null) ? inputValueObject.toString() : "";

                paramName = customSqlParameterList.getParameterName();
                sqlType = customSqlParameterList.getInOut();
                dataType = customSqlParameterList.getTypeName();
                LOGGER.info(LoggerUtilities.getSLF4JMessage("[Parameter name={}, value={}, type={}, dataType={}]",
                        new Object[]{paramName, inputValue, sqlType, dataType}));
            }
        }
    }

    /**
     * get the sqlType from java.sql.Types based on the sqlType string
     *
     * @param sqlType the sqlType from the java.sql.Types
     * @return the int value
     */
    public static int getSqlType(String sqlType) throws InterfaceBrokerSystemException {
        try {
            // The name must match a public java.sql.Types field exactly, case included, so
            // "varchar" fails. getInt ignores its argument because the field is static.
            Field field = Types.class.getField(sqlType);
            return field.getInt(field);
        } catch (IllegalAccessException | NoSuchFieldException ex) {
            // Both reflective failures are reported under code 14002, with the name that was not
            // found as the message argument.
            throw new InterfaceBrokerSystemException("14002", ex, new String[]{sqlType});
        }
    }

    public static JdbcOperation createJdbcOperationInstance(
            JdbcOperationType operationType, JdbcTemplateFactory jdbcTemplateFactory,
            Message message, AttributeContext attributeContext)
            throws InterfaceBrokerException {
        JdbcOperationFactory factory = null;
        // A null operationType throws NullPointerException at this switch. A constant with no case
        // leaves factory null and reaches the 14006 error below.
        switch (operationType) {
            case OPERATION_TYPE_SELECT:
                factory = new SqlSelectOperationFactory(jdbcTemplateFactory, message, attributeContext);
                break;
            // Insert, update and delete share one factory class, which is passed the operation
            // type.
            case OPERATION_TYPE_INSERT:
            case OPERATION_TYPE_UPDATE:
            case OPERATION_TYPE_DELETE:
                factory = new SqlInsertUpdateDeleteOperationFactory(operationType, jdbcTemplateFactory, message, attributeContext);
                break;
            case OPERATION_TYPE_STORED_PROCEDURE:
                factory = new StoredProcedureOperationFactory(jdbcTemplateFactory, message, attributeContext);
                break;
            case OPERATION_TYPE_FUNCTION:
                factory = new FunctionOperationFactory(jdbcTemplateFactory, message, attributeContext);
                break;
            case OPERATION_TYPE_STORED_PROCEDURE_DYNAMIC:
                factory = new DynamicStoredProcedureOperationFactory(jdbcTemplateFactory, message, attributeContext);
                break;
            case OPERATION_TYPE_FUNCTION_DYNAMIC:
                factory = new DynamicFunctionOperationFactory(jdbcTemplateFactory, message, attributeContext);
                break;
        }
        
        if (factory != null) {
            return factory.createJdbcOperation();
        } else {
            // Reports the type that has no factory by its getOperationType() string, under code
            // 14006.
            throw new InterfaceBrokerSystemException("14006", new String[]{  
                operationType.getOperationType() });
        }
    }
}
