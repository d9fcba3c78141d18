package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type DataSourceInputType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class DataSourceInputType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public DataSourceInputType() {
    }

    public DataSourceInputType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
