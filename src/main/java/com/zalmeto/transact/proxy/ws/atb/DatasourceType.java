/*
 * Holds one data source entry of an applicant: an id, named input values as DataSourceInputType
 * pairs, and raw string lines. ApplicantType groups these in its applicants array, and the stub
 * registers the class together with its array form for Axis.
 */
package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type DatasourceType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class DatasourceType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String data_id;
    private DataSourceInputType[] datasource_inputs;
    private String[] raw;

    public DatasourceType() {
    }

    /**
     * Stores both arrays as given, with no copy, so later changes to them show through the
     * getters.
     */
    public DatasourceType(String data_id, DataSourceInputType[] datasource_inputs, String[] raw) {
        this.data_id = data_id;
        this.datasource_inputs = datasource_inputs;
        this.raw = raw;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public DataSourceInputType[] getDatasource_inputs() {
        return datasource_inputs;
    }

    public void setDatasource_inputs(DataSourceInputType[] datasource_inputs) {
        this.datasource_inputs = datasource_inputs;
    }

    public String[] getRaw() {
        return raw;
    }

    public void setRaw(String[] raw) {
        this.raw = raw;
    }
}
