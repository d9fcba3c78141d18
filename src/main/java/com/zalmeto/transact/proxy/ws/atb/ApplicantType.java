package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type ApplicantType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class ApplicantType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private DatasourceType[] applicants;
    private String name;

    public ApplicantType() {
    }

    public ApplicantType(DatasourceType[] applicants, String name) {
        this.applicants = applicants;
        this.name = name;
    }

    public DatasourceType[] getApplicants() {
        return applicants;
    }

    public void setApplicants(DatasourceType[] applicants) {
        this.applicants = applicants;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
