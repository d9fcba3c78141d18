/*
 * Result of getUnpackedTransaction: the single transaction-block record plus its control blocks in
 * the order they were read.
 */
package com.zalmeto.eda.framework.da.monitoring;

import java.util.List;

public class UnpackedTransaction {

    private IMonitoringData transaction;
    /**
     * The unpacker always sets this to a new list before filling it, so it is never null in
     * returned results.
     */
    private List<UnpackedControlBlock> controlBlockList;

    public List<UnpackedControlBlock> getControlBlockList() {
        return controlBlockList;
    }

    public void setControlBlockList(List<UnpackedControlBlock> controlBlockList) {
        this.controlBlockList = controlBlockList;
    }

    public IMonitoringData getTransaction() {
        return transaction;
    }

    public void setTransaction(IMonitoringData transaction) {
        this.transaction = transaction;
    }
}
