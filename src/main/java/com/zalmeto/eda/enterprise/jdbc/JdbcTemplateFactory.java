/*
 * Hands out a new JdbcTemplate on each getJdbcTemplate call, each one built on the data source
 * given to the constructor.
 */
package com.zalmeto.eda.enterprise.jdbc;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class JdbcTemplateFactory
{
    private DataSource dataSource;

    public JdbcTemplateFactory( DataSource ds )
    {
        this.dataSource = ds;
    }

    public JdbcTemplate getJdbcTemplate()
    {
        return new JdbcTemplate( this.dataSource );
    }
}
