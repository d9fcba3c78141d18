/*
 * Builds a compiled Spring stored-procedure call from a data source and procedure name. It
 * declares any given parameters in list order, then compiles, which freezes the declarations.
 */
package com.zalmeto.eda.enterprise.jdbc.service;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;

public class SimpleStoredProcedure extends StoredProcedure {

    public SimpleStoredProcedure(DataSource ds, String storedProcedureName,
            List<SqlParameter> parameterList) {
        super(ds, storedProcedureName);

        if (parameterList != null) {
            for (SqlParameter param : parameterList) {
                declareParameter(param);
            }
        }
        compile();
    }
}
