/*
 * Wraps one output record as a map from name to value, which stays null until setRecord is called.
 */
package com.zalmeto.eda.enterprise.jdbc;

import java.util.HashMap;

public class JdbcOutputRecord
{
    private HashMap<String, Object> record;

    public JdbcOutputRecord()
    {

    }

    public void setRecord(HashMap<String, Object> record)
    {
        this.record = record;
    }

    public HashMap<String, Object> getRecord()
    {
        return this.record;
    }
}
