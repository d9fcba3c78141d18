package com.zalmeto.eda.enterprise.jdbc.jws;

import com.zalmeto.eda.enterprise.jdbc.JdbcOutput;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * The purpose of the Interface is to Describe the service contract of the JDBC.
 */
@WebService
public interface JDBC {
    /**
     * This method is the exposed web service method - service with custem sql statement
     *
     * @param sql Sql statement that JDBC will be executed.
     * @return wrap of the Jdbc tramsport service output.
     */
    JdbcOutput service(@WebParam(name = "sql") String sql);
}
