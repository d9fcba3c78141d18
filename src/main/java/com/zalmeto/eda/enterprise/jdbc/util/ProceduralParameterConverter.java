/*
 * Turns one ProceduralParameter description into a Spring SqlParameter for a procedure call. A
 * cursor type name gets an out parameter whose type code is read reflectively from a driver class
 * and whose rows go through a CursorRowMapper. Every other type uses the already resolved sqlType,
 * the direction and an optional scale. Reflection failures are reported as error code 14002.
 */
package com.zalmeto.eda.enterprise.jdbc.util;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jdbc.CursorRowMapper;
import com.zalmeto.eda.enterprise.jdbc.ProceduralParameter;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

/**
 * Converts {@link ProceduralParameter} to {@link SqlParameter} instance.
 */
public final class ProceduralParameterConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProceduralParameterConverter.class);

    private ProceduralParameterConverter() {
    }

    /**
     * converts ProceduralParameter to SqlParameter
     *
     * @param proceduralParameter the ProceduralParameter instance
     */
    public static SqlParameter convert(ProceduralParameter proceduralParameter)
            throws InterfaceBrokerSystemException {

        String paramName = proceduralParameter.getParameterName();
        String typeName = proceduralParameter.getTypeName();
        String inOut = proceduralParameter.getInOut();

        LOGGER.debug(LoggerUtilities.getSLF4JMessage("[parameterName={}, typeName={}, inOut={}]",
                new Object[]{paramName, typeName, inOut}));

        SqlParameter sqlParameter;
        try {
            // The comparison ignores case, so any casing of the cursor name takes this branch. A
            // null typeName throws NullPointerException.
            if (typeName.toUpperCase().equals("ORACLECURSOR")) {
                sqlParameter = createOracleCursorSqlOutParameter(paramName);
            } else {
                // The type name is not resolved again here; the sqlType already stored on the
                // parameter is used as is.
                int sqlType = proceduralParameter.getSqlType();
                Integer scale = proceduralParameter.getScale();
                sqlParameter = createSqlParameter(paramName, sqlType, inOut, scale);
            }
        } catch (IllegalAccessException | NoSuchFieldException | ClassNotFoundException ex) {
            throw new InterfaceBrokerSystemException("14002", ex, new String[]{proceduralParameter.getTypeName()});
        }

        return sqlParameter;
    }

    private static SqlOutParameter createOracleCursorSqlOutParameter(String name)
            throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        // The driver class is loaded by name at call time, so a driver missing from the classpath
        // gives ClassNotFoundException, reported as 14002.
        Field field = Class.forName("oracle.jdbc.driver.OracleTypes")
                .getField("CURSOR");
        int type = field.getInt(field);
        return new SqlOutParameter(name, type, new CursorRowMapper());
    }

    private static SqlParameter createSqlParameter(String paramName,
            int sqlType, String inOut, Integer scale) {
        // The direction must already be uppercase, since "in" matches neither branch. Any other
        // value, such as INOUT, throws IllegalArgumentException, which convert does not catch.
        if (inOut.equals("IN")) {
            // Scale is passed only when it is set, because unboxing a null Integer into the int
            // argument would throw NullPointerException.
            return (scale == null) ? new SqlParameter(paramName, sqlType)
                    : new SqlParameter(paramName, sqlType, scale);
        }
        if (inOut.equals("OUT")) {
            return (scale == null) ? new SqlOutParameter(paramName, sqlType)
                    : new SqlOutParameter(paramName, sqlType, scale);
        }
        throw new IllegalArgumentException("[" + inOut + "] type not supported");
    }
}
