/*
 * Turns each result-set row into a HashMap from column name to the value from getObject, reading
 * columns 1 through the metadata's column count.
 */
package com.zalmeto.eda.enterprise.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class CursorRowMapper implements RowMapper
{

    public Object mapRow (ResultSet resultset, int rowNum) throws SQLException
    {
        Map map = new HashMap();
        int columnCount = resultset.getMetaData().getColumnCount();
        for (int i = 1; i <= columnCount; i++)
        {
            // Columns that share a name keep only the last value.
            map.put(resultset.getMetaData().getColumnName(i),  resultset.getObject(i));
        }
        return map;
    }

}
