package com.zalmeto.eda.enterprise.jdbc;

/**
 * The web service input of a JDBC call: the SQL statement and the type of the database that
 * runs it (stored in lower case by JdbcProcessor).
 */
public class JdbcInput {

    private String sql;
    private String databaseType;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }
}
