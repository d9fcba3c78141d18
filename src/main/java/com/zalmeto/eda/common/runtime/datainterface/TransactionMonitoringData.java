/*
 * Carries a transaction's timestamp and bizKey as monitoring data of type 1, version 1.
 */
package com.zalmeto.eda.common.runtime.datainterface;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.Date;

public class TransactionMonitoringData implements IMonitoringData
{

    private Date timestamp;
    private String bizKey;


    @Override
    public byte getType() {
        return 1;
    }

    @Override
    public byte getVersion() {
        return 1;
    }


    public Date getTimestamp() {
        return timestamp;
    }


    public void setTimestamp( Date timestamp ) {
        this.timestamp = timestamp;
    }


    public String getBizKey() {
        return bizKey;
    }


    public void setBizKey( String bizKey ) {
        // Surrounding whitespace is trimmed, so " K1 " is stored as "K1"; null is stored as null
        // instead of throwing.
        if (bizKey != null) {
            this.bizKey = bizKey.trim();
        } else {
            this.bizKey = null;
        }
    }

}
