/*
 * Carries one result of the ATB service: a numeric code with its message, an attributes string,
 * the segments returned per data source and the pulled data. ATBWebService_BindingStub registers
 * it under the simple name ATBResponseType in urn:atb.ws.proxy.transact, so renaming the class
 * changes its XML type name. Axis reads and writes it through its getter and setter pairs, so
 * renaming an accessor changes the property it binds to.
 */
package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type ATBResponseType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class ATBResponseType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A single string here, while CallATBRequestType sends its attributes as an array of strings.
     */
    private String attributes;
    /**
     * A primitive int, so it reads 0 on a bean whose code was never set.
     */
    private int code;
    private DatasourceSegmentsResponseType[] datasource_segments;
    private String message;
    private PulledDataType[] pulled_data;

    public ATBResponseType() {
    }

    /**
     * Stores both array references as given, with no copy, so later changes to those arrays show
     * through the getters.
     */
    public ATBResponseType(String attributes, int code, DatasourceSegmentsResponseType[] datasource_segments, String message, PulledDataType[] pulled_data) {
        this.attributes = attributes;
        this.code = code;
        this.datasource_segments = datasource_segments;
        this.message = message;
        this.pulled_data = pulled_data;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DatasourceSegmentsResponseType[] getDatasource_segments() {
        return datasource_segments;
    }

    public void setDatasource_segments(DatasourceSegmentsResponseType[] datasource_segments) {
        this.datasource_segments = datasource_segments;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PulledDataType[] getPulled_data() {
        return pulled_data;
    }

    public void setPulled_data(PulledDataType[] pulled_data) {
        this.pulled_data = pulled_data;
    }
}
