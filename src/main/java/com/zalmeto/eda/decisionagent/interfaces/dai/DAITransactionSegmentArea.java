package com.zalmeto.eda.decisionagent.interfaces.dai;

import com.zalmeto.eda.component.decisionagent.JSEMData;

import java.util.Date;

/**
 * Transaction segment area for the Decision Agent Interface.
 */
class DAITransactionSegmentArea extends JSEMData.TransactionSegmentArea {

    /**
     * Datasource containing the transaction segment details.
     */
    private DAIDataSource data;
    
    /**
     * One argument constructor for the transaction segment area.
     * @param data The data for the segment.
     */
    public DAITransactionSegmentArea(final DAIDataSource data) {
        // Keeps a reference, not a copy. Both getters read through to the data source on each
        // call, and a null source makes them throw NullPointerException.
        this.data = data;
    }
    
    @Override
    public String getBusinessKey() {
        return this.data.getBusinessKey();
    }

    @Override
    public Date getTimestamp() {
        return this.data.getTimestamp();
    }

}
