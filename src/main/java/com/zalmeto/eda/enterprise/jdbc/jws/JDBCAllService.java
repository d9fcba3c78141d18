package com.zalmeto.eda.enterprise.jdbc.jws;

import com.zalmeto.eda.enterprise.jdbc.JdbcOutput;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 *  The purpose of the Interface is to Describe the service contract of the JDBC.
 *
 */
@WebService
public interface JDBCAllService {

    /**
     * this method is exposed web service method - service with custom sql statement and database type.
     *
     * @param sql          Sql statement that JDBC will be executed
     * @param databaseType The type of the database
     * @return wrap of the Jdbc transport service output
     */
    JdbcOutput service(@WebParam(name = "sql") String sql, @WebParam(name = "databaseType") String databaseType);
}
