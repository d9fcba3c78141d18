package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type SegmentResponseType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class SegmentResponseType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private FieldType[] fields;
    private String name;

    public SegmentResponseType() {
    }

    public SegmentResponseType(FieldType[] fields, String name) {
        this.fields = fields;
        this.name = name;
    }

    public FieldType[] getFields() {
        return fields;
    }

    public void setFields(FieldType[] fields) {
        this.fields = fields;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
