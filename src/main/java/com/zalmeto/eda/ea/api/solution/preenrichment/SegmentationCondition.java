/*
 * Condition that pairs a runtime segmentation with an outcome key, both set through setters; its
 * string form is the segmentation's name.
 */
package com.zalmeto.eda.ea.api.solution.preenrichment;

import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;

public class SegmentationCondition implements Condition {

    private static final long serialVersionUID = 311304723330205150L;

    private IRuntimeSegmentation segmentation;

    private String outcomeKey;

    public void setSegmentation(IRuntimeSegmentation segmentation) {
        this.segmentation = segmentation;
    }

    public IRuntimeSegmentation getSegmentation() {
        return segmentation;
    }

    public void setOutcomeKey(String outcomeKey) {
        this.outcomeKey = outcomeKey;
    }

    public String getOutcomeKey() {
        return outcomeKey;
    }

    /**
     * Requires a segmentation to be set; with none, the getName call throws NullPointerException.
     */
    @Override
    public String toString() {
        return segmentation.getName();
    }
}
