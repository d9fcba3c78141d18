/*
 * Reads back what DefaultAnalyticalDataPacker produces. The constructor consumes the leading
 * total-length prefix. Each nextMonitoringData call then reads one header, subtracts the record
 * size from the remaining length and lets the matching handler decode the payload. When the count
 * reaches zero, the next prefix is read, so several packed batches can follow one another in one
 * stream. getUnpackedTransaction groups records into one transaction block plus control blocks
 * that own the other records. A record read too far is held back and returned by the next call.
 */
package com.zalmeto.eda.framework.da.monitoring;

import com.zalmeto.eda.framework.da.monitoring.loader.MonitoringDataHandlerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DefaultAnalyticalDataUnpacker implements IAnalyticalDataUnpacker {

    /**
     * Type codes for the two block kinds; every other type is treated as a node belonging to the
     * latest control block.
     */
    private static final byte TYPE_CONTROLBLOCK = 0x0;
    private static final byte TYPE_TRANSACTIONBLOCK = 0x1;

    private IMonitoringDataUnpacker unpacker;
    private MonitoringDataHandlerManager handlerManager;
    /**
     * Bytes still expected in the current batch; it goes negative only if the records read exceed
     * the declared length.
     */
    private int remainingLength;
    /**
     * One-record pushback that holds a transaction block belonging to the next transaction.
     */
    private IMonitoringData lastReadMonitoringData = null;

    public DefaultAnalyticalDataUnpacker(IMonitoringDataUnpacker unpacker, MonitoringDataHandlerManager handlerManager) throws IOException {
        this.handlerManager = handlerManager;
        this.unpacker = unpacker;
        this.remainingLength = this.unpacker.readInt();
    }

    public boolean hasMoreMonitoringData() throws IOException {
        // A held-back record counts as more data even when the stream is exhausted.
        return (lastReadMonitoringData != null) || unpacker.hasMoreMonitoringData();
    }

    public IMonitoringData nextMonitoringData() throws IOException {
        if (lastReadMonitoringData != null) {
            IMonitoringData retVal = lastReadMonitoringData;
            lastReadMonitoringData = null;
            return retVal;
        }

        if (!unpacker.hasMoreMonitoringData())
            throw new IllegalStateException("There is no more monitoring data to be unpacked.");

        if (remainingLength < 0)
            throw new IOException("The data that has been read is more than what the total length specifies.");

        if (remainingLength == 0)
            remainingLength = unpacker.readInt();

        byte type = unpacker.readByte();
        byte version = unpacker.readByte();
        int totalBlockSize = unpacker.readInt();

        // For example, with a batch length of 52 and two records whose payloads are 20 bytes each,
        // every record subtracts 6 + 20, leaving 26 and then 0.
        remainingLength -= DAMonitoringConstants.HEADER_LENGTH + totalBlockSize;

        IMonitoringDataHandler handler = handlerManager.getMonitoringDataHandler(type, version);
        // The handler must consume exactly totalBlockSize bytes, because the length is not used to
        // skip or check the payload.
        return handler.read(unpacker);
    }

    /**
     * Reads until the stream ends or a second transaction block appears. It succeeds only if it
     * saw a transaction block, at least one control block and at least one node. A later
     * transaction block replaces the first only if it came before hasTransaction was set.
     */
    public UnpackedTransaction getUnpackedTransaction() throws AnalyticalDataUnpackerException, IOException {
        UnpackedTransaction unpackedTransaction = new UnpackedTransaction();
        unpackedTransaction.setControlBlockList(new ArrayList<UnpackedControlBlock>());

        boolean hasControlBlock = false;
        boolean hasTransaction = false;
        boolean hasOtherNode = false;

        UnpackedControlBlock currentControlBlock = null;

        // Build the unpacked transaction.
        while (hasMoreMonitoringData()) {
            IMonitoringData node = this.nextMonitoringData();

            // A second transaction block belongs to the next transaction; keep it for the next read
            if (hasTransaction && (node.getType() == TYPE_TRANSACTIONBLOCK)) { // Transaction block
                // Holding the block here makes the next call start a fresh transaction with it.
                this.lastReadMonitoringData = node;
                break;
            }

            switch (node.getType()) {
                case TYPE_CONTROLBLOCK: // Control block
                    hasControlBlock = true;
                    currentControlBlock = new UnpackedControlBlock();
                    currentControlBlock.setControlBlock(node);
                    currentControlBlock.setNodeList(new ArrayList<IMonitoringData>());

                    unpackedTransaction.getControlBlockList().add(currentControlBlock);
                    break;

                case TYPE_TRANSACTIONBLOCK: // Transaction block
                    hasTransaction = true;
                    unpackedTransaction.setTransaction(node);
                    break;

                default: // Others
                    // A node read before any control block cannot be placed and fails the whole
                    // transaction.
                    if (currentControlBlock == null)
                        throw new AnalyticalDataUnpackerException("Node segment must be after a control block segment");

                    hasOtherNode = true;
                    currentControlBlock.getNodeList().add(node);
            }
        }

        if (hasTransaction && hasControlBlock && hasOtherNode)
            return unpackedTransaction;
        else
            throw new AnalyticalDataUnpackerException("Invalid unpacked transaction. " + "transaction=" + hasTransaction + "; controlBlock=" + hasControlBlock + "; " + "otherNode=" + hasOtherNode);
    }

    /**
     * Drains every remaining record, including any held-back one, without grouping or validation.
     */
    public List<IMonitoringData> getAllMonitoringData() throws IOException {
        List<IMonitoringData> result = new ArrayList<IMonitoringData>();

        while (hasMoreMonitoringData()) {
            result.add(this.nextMonitoringData());
        }

        return result;
    }
}
