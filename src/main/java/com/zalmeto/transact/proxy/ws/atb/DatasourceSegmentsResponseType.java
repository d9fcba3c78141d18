/*
 * Names a data source and lists the segments returned for it, mirroring
 * DatasourceSegmentsInputType with SegmentResponseType in place of SegmentInputType.
 * ATBResponseType holds an array of these.
 */
package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type DatasourceSegmentsResponseType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class DatasourceSegmentsResponseType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private SegmentResponseType[] segments;

    public DatasourceSegmentsResponseType() {
    }

    /**
     * Keeps the segments array as given, without a copy.
     */
    public DatasourceSegmentsResponseType(String name, SegmentResponseType[] segments) {
        this.name = name;
        this.segments = segments;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SegmentResponseType[] getSegments() {
        return segments;
    }

    public void setSegments(SegmentResponseType[] segments) {
        this.segments = segments;
    }
}
