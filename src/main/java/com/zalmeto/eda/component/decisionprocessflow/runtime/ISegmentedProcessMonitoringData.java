/*
 * Read-write access to two string values: an outcome id and a leaf node id.
 */
package com.zalmeto.eda.component.decisionprocessflow.runtime;

public interface ISegmentedProcessMonitoringData {

    String getOutcomeId();
    void setOutcomeId(String outcomeId);
    String getLeafNodeId();
    void setLeafNodeId(String leafNodeId);
}
