/*
 * Splits one encoded byte array into consecutive blocks and attaches each block whose name matches
 * a byte-array definition to the transaction state as a physical data source. Each block's name is
 * decoded with the given code page, and its length is checked against the array and against the
 * definition's required size. The definition then receives a map holding the whole array and the
 * block's data offset and builds the source from it. Blocks whose name has no definition are
 * passed over.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.pdm.threads.ByteArrayDefinition;
import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.IRuntimeDataSourceDefinition;
import com.zalmeto.eda.component.pdm.threads.InvalidDataSource;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Strategy factory to setup data universe for encoded byte arrays of data.
 */
public class AByteDataSourceFactory {

    /**
     * Throws JSEMException for a missing definition container, an unsupported code page, a
     * negative or overrunning block length, an invalid data source, or a block shorter than its
     * definition's size.
     */
    public void setUpDataUniverse(
            final ITransactionState state,
            final byte[] data,
            final IExecutableStrategy strategy,
            final String codePage,
            final boolean trace) throws JSEMException {

        final DataDefinitionContainer physicalDataDefs = strategy.getRuntimePDSContainer();
        if (physicalDataDefs == null) {
            throw new JSEMException("JS0058");
        }

        final WorkingStorageDefinition[] workingStorage = strategy.getWorkingStorageDefs();
        final Map dataMap = new HashMap();

        int dataLength = 0;
        // each block starts with an 8 byte name and a 4 byte length
        final int totalDataSize = data.length - ByteArrayFormatDefinitions.DATA_SOURCE_NAME_SIZE - ByteArrayFormatDefinitions.DATA_LENGTH_FIELD_SIZE;

        // Byte offset of the current block's header. The loop runs only while it is below
        // totalDataSize, so a header ending exactly at the array end is not read. With 8-byte
        // names and 4-byte lengths, a 40-byte array gives totalDataSize 28; a block at 0 with
        // length 16 moves dataPtr to 28 and the loop stops.
        int dataPtr = 0;
        String definitionName;

        if (trace == true) {
            Trace.instance().logTrace("Starting data source build, total length is " + data.length);
        }

        boolean cache = false;
        while( dataPtr < totalDataSize ) {

            int start = dataPtr + ByteArrayFormatDefinitions.DATA_SOURCE_NAME_SIZE;
            // Reads the length field that follows the name. It counts only data bytes, since the
            // header sizes are added separately when dataPtr advances.
            dataLength = ByteArrayConvertor.read(data, start, ByteArrayFormatDefinitions.DATA_LENGTH_FIELD_SIZE);
            try {
                // The decoded name keeps its padding. The padded form is used for the definition
                // lookup, and the trimmed form only in trace and error text.
                definitionName = new String(data, dataPtr, ByteArrayFormatDefinitions.DATA_SOURCE_NAME_SIZE, codePage);
            } catch (UnsupportedEncodingException ee) {
                throw new JSEMException("JS0037", Arrays.asList(new Object[] {codePage}));
            }

            if (trace == true) {
                Trace.instance().logTrace("Layout Name " + StringUtils.trim(definitionName) + " detected, offset is " + dataPtr + " length is " + dataLength);
            }
            // start now points at the first data byte, which becomes the OFFSET handed to the
            // definition.
            start += ByteArrayFormatDefinitions.DATA_LENGTH_FIELD_SIZE;

            performPreliminaryDataLengthChecks(dataLength, data, start, definitionName);

            final IRuntimeDataSourceDefinition definition = physicalDataDefs.getPDSFromPaddedName(1, definitionName);
            // A block with no matching definition is not an error; it is skipped and dataPtr still
            // moves past it.
            if( definition != null) {
                if (definition instanceof InvalidDataSource) {
                    throw new JSEMException("JS0046", Arrays.asList(new String[] {StringUtils.trim(definitionName)}));
                }
                final int expected = ((ByteArrayDefinition) definition).getDataSourceSize();
                // Only blocks shorter than the definition's size are rejected. For a longer block
                // the extra bytes are never given to the source and are skipped because dataPtr
                // advances by the full dataLength.
                if( dataLength < expected ) {
                    throw new JSEMException("JS0038", Arrays.asList(new Serializable[] {StringUtils.trim(definitionName), expected, dataLength}));
                }
                final int dataSource = definition.getLogicalDataSource();
                // One map serves every block: ARRAY always holds the whole input and OFFSET is
                // overwritten per block, so during each getPhysicalDataSource call the map holds
                // only the current block's offset.
                dataMap.put("ARRAY", data);
                dataMap.put("OFFSET", start);

                cacheData(cache, dataMap, dataSource, workingStorage);
                // The built source is registered at the definition's logical data source index.
                state.setPhysicalDataSource(dataSource, definition.getPhysicalDataSource(dataMap));
            }

            dataPtr += dataLength + ByteArrayFormatDefinitions.DATA_SOURCE_NAME_SIZE + ByteArrayFormatDefinitions.DATA_LENGTH_FIELD_SIZE;
        }
    }

    /**
     * Runs before the definition lookup, so malformed lengths are rejected even for blocks that
     * would be skipped. The first test rejects negative lengths; the second rejects any length
     * beyond the whole array or past the array end from startPosition.
     */
    private void performPreliminaryDataLengthChecks(final int dataLength, final byte[] data,
                                                    final int startPosition, final String definitionName) throws JSEMException {
        if (dataLength < 0) {
            throw new JSEMException("JS0044", Arrays.asList(new Serializable[]{StringUtils.trim(definitionName), dataLength}));
        }
        if ((dataLength > data.length) || ((startPosition + dataLength) > data.length)) {
            throw new JSEMException("JS0045", Arrays.asList(new Serializable[]{StringUtils.trim(definitionName),
                    startPosition, dataLength}));

        }
    }

    /**
     * Adds a CACHE entry built from the working storage definition at wsIndex only when doCache is
     * true. wsIndex is the logical data source index, so it must lie within workingStorage.
     */
    private static void cacheData(final boolean doCache, final Map dataMap, final int wsIndex, final WorkingStorageDefinition[] workingStorage) {
        if (doCache) {
            dataMap.put("CACHE", workingStorage[wsIndex].getPhysicalDataSource(null));
        }
    }
}
