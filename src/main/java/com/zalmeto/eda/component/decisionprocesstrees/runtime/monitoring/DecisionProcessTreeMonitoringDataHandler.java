/*
 * Serializes Decision Process Tree monitoring data to the packed monitoring stream and rebuilds it
 * from that stream: three strings, a child count, then each child as embedded monitoring data.
 * read and write must keep exactly the same field order, because the stream carries no field
 * names.
 */
package com.zalmeto.eda.component.decisionprocesstrees.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataUnpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handler to write/read monitoring data for Decision Process Tree component
 */
public class DecisionProcessTreeMonitoringDataHandler
    implements IMonitoringDataHandler<DecisionProcessTreeMonitoringData>
{

    @Override
    public IMonitoringData read(IMonitoringDataUnpacker aUnpacker) throws IOException
    {
        DecisionProcessTreeMonitoringData output = new DecisionProcessTreeMonitoringData();
        output.setMonitoringID(aUnpacker.readString());
        output.setLeafNodeId(aUnpacker.readString());
        output.setOutcomeId(aUnpacker.readString());

        List<IMonitoringData> childs = new ArrayList<>();
        // The count written by write comes before the children; a count of 0 gives an empty child
        // list rather than null.
        final int size = aUnpacker.readInt();
        for (int i = 0; i < size; i++) {
            childs.add(aUnpacker.readEmbeddedMonitoringData());
        }
        output.setChilds(childs);

        return output;
    }

    @Override
    public void write(IMonitoringDataPacker aPacker, DecisionProcessTreeMonitoringData aData) throws IOException
    {
        aPacker.writeString(aData.getMonitoringID());
        aPacker.writeString(aData.getLeafNodeId());
        aPacker.writeString(aData.getOutcomeId());

        // The size goes first so read knows how many embedded entries follow; children are written
        // in list order and read back in that same order.
        aPacker.writeInt(aData.getChilds().size());
        for (IMonitoringData data : aData.getChilds()) {
            aPacker.writeEmbeddedMonitoringData(data);
        }
    }
}
