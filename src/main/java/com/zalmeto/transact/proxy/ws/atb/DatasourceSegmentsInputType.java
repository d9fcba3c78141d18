/*
 * Names a data source and lists the segments a request asks of it. CallATBRequestType carries an
 * array of these, and DatasourceSegmentsResponseType is the matching type in the reply.
 */
package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type DatasourceSegmentsInputType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class DatasourceSegmentsInputType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private SegmentInputType[] segments;

    public DatasourceSegmentsInputType() {
    }

    /**
     * Keeps the segments array as given, without a copy.
     */
    public DatasourceSegmentsInputType(String name, SegmentInputType[] segments) {
        this.name = name;
        this.segments = segments;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SegmentInputType[] getSegments() {
        return segments;
    }

    public void setSegments(SegmentInputType[] segments) {
        this.segments = segments;
    }
}
