package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type SegmentInputType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class SegmentInputType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String[] fields;
    private String name;

    public SegmentInputType() {
    }

    public SegmentInputType(String[] fields, String name) {
        this.fields = fields;
        this.name = name;
    }

    public String[] getFields() {
        return fields;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
