package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type FieldType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class FieldType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String[] values;

    public FieldType() {
    }

    public FieldType(String name, String[] values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
