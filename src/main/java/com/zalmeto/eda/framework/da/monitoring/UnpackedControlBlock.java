/*
 * Holds one control-block record and the node records that followed it, as grouped by
 * getUnpackedTransaction.
 */
package com.zalmeto.eda.framework.da.monitoring;

import java.util.List;

public class UnpackedControlBlock {

    private IMonitoringData controlBlock;
    /**
     * The unpacker sets this to an empty list and then appends the nodes in stream order.
     */
    private List<IMonitoringData> nodeList;

    public IMonitoringData getControlBlock() {
        return controlBlock;
    }

    public void setControlBlock(IMonitoringData controlBlock) {
        this.controlBlock = controlBlock;
    }

    public List<IMonitoringData> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<IMonitoringData> nodeList) {
        this.nodeList = nodeList;
    }
}
