package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type PulledDataType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class PulledDataType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String applicant;
    private DataType[] data;

    public PulledDataType() {
    }

    public PulledDataType(String applicant, DataType[] data) {
        this.applicant = applicant;
        this.data = data;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public DataType[] getData() {
        return data;
    }

    public void setData(DataType[] data) {
        this.data = data;
    }
}
