/*
 * Holds one block of pulled data from a named data source: its code and message, a reference, and
 * the data lines as strings. It is among the bean types the stub registers under
 * urn:atb.ws.proxy.transact, and Axis reads and writes it through its getters and setters.
 */
package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type DataType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class DataType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so it reads 0 on a bean whose code was never set.
     */
    private int code;
    private String[] data;
    private String datasource_name;
    private String message;
    private String reference;

    public DataType() {
    }

    /**
     * Stores the data array as given, without a copy.
     */
    public DataType(int code, String[] data, String datasource_name, String message, String reference) {
        this.code = code;
        this.data = data;
        this.datasource_name = datasource_name;
        this.message = message;
        this.reference = reference;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public String getDatasource_name() {
        return datasource_name;
    }

    public void setDatasource_name(String datasource_name) {
        this.datasource_name = datasource_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
