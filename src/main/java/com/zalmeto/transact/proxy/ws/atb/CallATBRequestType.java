/*
 * Describes one ATB request inside a CallATBRequestTypeVector: the system, profile and virtual
 * data source to use, the attributes to return, the segments asked per data source, and the
 * applicants with their data source entries. Axis serializes it through its getters under the type
 * name CallATBRequestType, so renaming the class or an accessor changes the XML it produces.
 */
package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type CallATBRequestType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class CallATBRequestType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Sent as an array of strings, while ATBResponseType carries its attributes back as one
     * string.
     */
    private String[] attributes;
    private DatasourceSegmentsInputType[] datasource_segments;
    /**
     * Holds ApplicantType entries, each of which groups DatasourceType values under a name.
     */
    private ApplicantType[] datasources;
    private String profile_name;
    private String system_name;
    private String virtual_datasource_name;

    public CallATBRequestType() {
    }

    /**
     * Stores every array reference as given, with no copy, so changing an array afterwards changes
     * this request.
     */
    public CallATBRequestType(String[] attributes, DatasourceSegmentsInputType[] datasource_segments, ApplicantType[] datasources, String profile_name, String system_name, String virtual_datasource_name) {
        this.attributes = attributes;
        this.datasource_segments = datasource_segments;
        this.datasources = datasources;
        this.profile_name = profile_name;
        this.system_name = system_name;
        this.virtual_datasource_name = virtual_datasource_name;
    }

    public String[] getAttributes() {
        return attributes;
    }

    public void setAttributes(String[] attributes) {
        this.attributes = attributes;
    }

    public DatasourceSegmentsInputType[] getDatasource_segments() {
        return datasource_segments;
    }

    public void setDatasource_segments(DatasourceSegmentsInputType[] datasource_segments) {
        this.datasource_segments = datasource_segments;
    }

    public ApplicantType[] getDatasources() {
        return datasources;
    }

    public void setDatasources(ApplicantType[] datasources) {
        this.datasources = datasources;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public String getSystem_name() {
        return system_name;
    }

    public void setSystem_name(String system_name) {
        this.system_name = system_name;
    }

    public String getVirtual_datasource_name() {
        return virtual_datasource_name;
    }

    public void setVirtual_datasource_name(String virtual_datasource_name) {
        this.virtual_datasource_name = virtual_datasource_name;
    }
}
