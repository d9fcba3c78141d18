/*
 * Collects one transaction's monitoring data into a protocol packer and, once enough parts are
 * present, hands the packed bytes to every registered analytical data handler. The write methods
 * feed the packer and set flags that record which parts arrived. finalizeData checks those flags,
 * takes the packer's bytes and calls each handler with them and the transaction event. Header
 * parts reach the packer only when it is a JsonProtocolHandler. The main part is written for any
 * packer, and hierarchical JSON data passes through a stack first.
 */
package com.zalmeto.eda.common.runtime.datainterface;

import com.zalmeto.eda.component.decisionagent.monitoring.HierarchicalDataObservationDataStack;
import com.zalmeto.eda.framework.da.monitoring.DefaultAnalyticalDataPacker;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.dataobservation.DataObservationProtocolHandlerFactory;
import com.zalmeto.eda.framework.da.monitoring.dataobservation.IProtocolHandler;
import com.zalmeto.eda.framework.da.monitoring.dataobservation.JsonProtocolHandler;
import com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore.AbstractDataObservationHierarchicalData;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.AnalyticalDataHandlerException;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IAnalyticalDataHandler;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.TransactionEvent;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class MonitoringDataStore
{
    /**
     * Obtained once from the factory in the constructor. Its type decides both the JSON-only
     * header paths and whether finalizeData needs a transaction segment.
     */
    private IProtocolHandler             packer;
    private List<IAnalyticalDataHandler> analyticalDataHandlerList;
    private TransactionEvent             transactionEvent;

    /**
     * Set by the write methods and read only by finalizeData; nothing in this class sets them back
     * to false.
     */
    private boolean hasControlBlock;
    private boolean hasTransactionSegment;
    private boolean hasMainPart;

    private HierarchicalDataObservationDataStack monitoringDataStack;

    public MonitoringDataStore( IAnalyticalDataHandler analyticalDataHandler )
    {
        packer = DataObservationProtocolHandlerFactory.getProtocolHandler();
        analyticalDataHandlerList = new LinkedList<IAnalyticalDataHandler>();
        monitoringDataStack = new HierarchicalDataObservationDataStack();
        // The constructor's handler is the first list entry; handlers added later are called after
        // it, in insertion order.
        addAnalyticalDataHandler(analyticalDataHandler);
    }


    public void addAnalyticalDataHandler( IAnalyticalDataHandler handler ) {
        analyticalDataHandlerList.add(handler);
    }


    public void setTransactionEvent( TransactionEvent evt ) {
        transactionEvent = evt;
    }


    /**
     * Writes strategyID monitoring data.
     * At this moment this method is only used in case of using json as the data capture protocol.
     */
    public void writeStrategyIDMonitoringData( StrategyIDMonitoringData data ) {
        // Sets no flag, so strategy ID data has no effect on whether finalizeData emits anything.
        if (packer instanceof JsonProtocolHandler) {
            final JsonProtocolHandler handler = (JsonProtocolHandler) packer;
            handler.setHeaderStrategyID(data.alias, data.editionNumber, data.deploymentTimestamp);
        }
    }


    public void writeControlBlockMonitoringData( ControlBlockMonitoringData data ) {
        // The flag is set for any packer, even when the header data below is not passed to it.
        hasControlBlock = true;
        if (packer instanceof JsonProtocolHandler) {
            final JsonProtocolHandler handler = (JsonProtocolHandler) packer;
            handler.setHeaderControlBlock(
                    data.getAlias(), data.getEditionNumber(), data.getErrorCount(), data.getErrorCodes());
        }
    }


    public void writeTransactionMonitoringData( TransactionMonitoringData data ) {
        hasTransactionSegment = true;
        if (packer instanceof JsonProtocolHandler) {
            final JsonProtocolHandler handler = (JsonProtocolHandler) packer;
            handler.setHeaderTranSeg(data.getBizKey(), data.getTimestamp().getTime());
        }
    }


    public void writeMonitoringData( IMonitoringData data ) throws IOException {
        hasMainPart = true;
        if (packer instanceof JsonProtocolHandler) {
            writeJsonDataObservationData(data);
        } else {
            packer.write(data);
        }
    }


    private void writeJsonDataObservationData( IMonitoringData data ) throws IOException {
        if (data instanceof AbstractDataObservationHierarchicalData) {
            writeHierarchicalJsonDataObservationData(data);
        } else {
            packer.write(data);
        }
    }


    private void writeHierarchicalJsonDataObservationData( IMonitoringData data )
            throws IOException {
        // The stack may return null; then nothing is written for this call.
        final AbstractDataObservationHierarchicalData hierarchicalMonitoringData =
                monitoringDataStack.constructHierarchicalMonitoringDataStack(
                        (AbstractDataObservationHierarchicalData) data);
        if (hierarchicalMonitoringData != null) {
            packer.write(hierarchicalMonitoringData);
        }
    }


    public void finalizeData() {
        final boolean packerUsingDataCapture = !(packer instanceof DefaultAnalyticalDataPacker);
        // With a DefaultAnalyticalDataPacker, the control block, main part and transaction segment
        // are all needed. With any other packer, the control block plus the main part are enough,
        // and no transaction segment is required.
        if (hasControlBlock && hasMainPart && (hasTransactionSegment || packerUsingDataCapture)) {
            byte[] analyticalData = packer.toByteArray();
            if (analyticalDataHandlerList != null) {
                for (IAnalyticalDataHandler handler : analyticalDataHandlerList) {
                    try {
                        // A handler's AnalyticalDataHandlerException is logged and the loop moves
                        // on to the next handler. Other exceptions leave the loop and reach the
                        // caller.
                        handler.handleAnalyticalData(analyticalData, transactionEvent);
                    } catch (AnalyticalDataHandlerException e) {
                        AExceptionManager.instance().logError(new Exception("Error while processing analytical data.", e));
                    }
                }
            }
        }
    }
}
