/*
 * Builds a compiled Spring function call: sets the data source and function name, flags it as a
 * function, declares any given parameters in list order, then compiles, which freezes the
 * declarations.
 */
package com.zalmeto.eda.enterprise.jdbc.service;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;

public class CallableFunction extends StoredProcedure {

    public CallableFunction(DataSource ds, String functionName,
            List<SqlParameter> parameterList) {
        setDataSource(ds);
        setSql(functionName);
        setFunction(true);
        if (parameterList != null) {
            for (SqlParameter param : parameterList) {
                declareParameter(param);
            }
        }
        compile();
    }
}
