/*
 * Serializes a ComponentTreeMonitoringData as three strings (monitoring ID, leaf node ID, outcome
 * ID), then a boolean child flag, then the child as embedded monitoring data when the flag is
 * true. read consumes the fields in exactly that order, so the two methods must change together.
 */
package com.zalmeto.eda.component.ctree.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataUnpacker;

import java.io.IOException;

public class ComponentTreeMonitoringDataHandler implements IMonitoringDataHandler<ComponentTreeMonitoringData> {

    @Override
    public IMonitoringData read(IMonitoringDataUnpacker unpacker) throws IOException {
        final ComponentTreeMonitoringData data = new ComponentTreeMonitoringData();
        data.setMonitoringID(unpacker.readString());
        data.setLeafNodeId(unpacker.readString());
        data.setOutcomeId(unpacker.readString());
        // When the flag is false nothing more is read for this record and the child stays null.
        boolean hasChild = unpacker.readBoolean();
        if (hasChild) {
            data.setChild(unpacker.readEmbeddedMonitoringData());
        }
        return data;
    }

    @Override
    public void write(IMonitoringDataPacker packer, ComponentTreeMonitoringData data) throws IOException {
        packer.writeString(data.getMonitoringID());
        packer.writeString(data.getLeafNodeId());
        packer.writeString(data.getOutcomeId());
        // A null child is written as a lone false, so read never tries to decode an absent
        // embedded record.
        boolean hasChild = data.getChild() != null;
        packer.writeBoolean(hasChild);
        if (hasChild) {
            packer.writeEmbeddedMonitoringData(data.getChild());
        }
    }
}
