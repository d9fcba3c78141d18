/*
 * Describes one procedure parameter: its name, JDBC SQL type code, type name, optional scale and
 * direction, all set and read through plain accessors. The constants supply the direction values
 * and one type name.
 */
package com.zalmeto.eda.enterprise.jdbc;

/**
 * Procedural Parameter
 *
 */
public class ProceduralParameter
{
    private String parameterName;

    private int sqlType;

    private String typeName;

    /**
     * Nullable, so an absent scale stays distinct from zero.
     */
    private Integer scale;

    private String inOut;

    /**
     * Given as a name, so it belongs in typeName rather than in the int sqlType.
     */
    public static final String TYPE_ORACLE_CURSOR = "ORACLECURSOR";
    public static final String PARAM_IN = "IN";
    public static final String PARAM_OUT = "OUT";

    public ProceduralParameter()
    {
        parameterName = null;
        typeName = null;
        sqlType = 0;
        inOut = null;
        scale = null;
    }

    /**
     * This constructor leaves sqlType at 0, so call setSqlType whenever a type code is needed.
     */
    public ProceduralParameter(String parameterName, String typeName, Integer scale, String inOut)
    {
        this.parameterName = parameterName;
        this.typeName = typeName;
        this.scale = scale;
        this.inOut = inOut;
    }

    public void setParameterName(String parameterName)
    {
        this.parameterName = parameterName;
    }

    public void setSqlType(int sqlType)
    {
        this.sqlType = sqlType;
    }

    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }

    public void setScale(Integer scale)
    {
        this.scale = scale;
    }

    public void setInOut(String inOut)
    {
        this.inOut = inOut;
    }

    public String getParameterName()
    {
        return this.parameterName;
    }

    public int getSqlType()
    {
        return this.sqlType;
    }

    public String getTypeName()
    {
        return this.typeName;
    }

    public Integer getScale()
    {
        return this.scale;
    }

    public String getInOut()
    {
        return this.inOut;
    }
}
