/*
 * Holds a list of output records and a run flag that starts false; data starts null and both
 * fields are set and read through plain accessors.
 */
package com.zalmeto.eda.enterprise.jdbc;

import java.util.ArrayList;

public class JdbcOutput
{
    private ArrayList<JdbcOutputRecord> data;

    private boolean runFlag = false;

    public JdbcOutput ()
    {

    }

    public void setData(ArrayList<JdbcOutputRecord> data)
    {
        this.data = data;
    }

    public ArrayList<JdbcOutputRecord> getData()
    {
        return this.data;
    }

    public void setRunFlag(boolean runFlag)
    {
        this.runFlag = runFlag;
    }

    public boolean getRunFlag()
    {
        return this.runFlag;
    }
}
