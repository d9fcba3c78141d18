/*
 * Buffers monitoring data for one message and turns it into JSON with Jackson. The header setters
 * and write fill the single facade field, and toByteArray and writeTo read all of it at once.
 * Because the facade is per instance, each handler from the factory builds its own message.
 */
package com.zalmeto.eda.framework.da.monitoring.dataobservation;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore.AbstractDataObservationHierarchicalData;
import com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore.CharacteristicSnapshotDataObservationData;
import com.zalmeto.eda.framework.runtime.common.logging.Logger;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * Collects all written data into one facade and serialises it as a single pretty-printed JSON
 * message.
 */
public class JsonProtocolHandler implements IProtocolHandler {

    /**
     * Only state of the handler; it is filled by the setters and write and read by serialisation.
     */
    private JsonDataCaptureStoreFacade jsonDataCaptureStoreFacade = new JsonDataCaptureStoreFacade();

    //Public setters passing header info to the package-private facade setters
    public void setHeaderStrategyID(String alias, int editionNumber, long deploymentTimestamp) {
        jsonDataCaptureStoreFacade.setHeaderStrategyID(alias, editionNumber, deploymentTimestamp);
    }

    public void setHeaderTranSeg(String businessKey, long transactionTimestamp) {
        jsonDataCaptureStoreFacade.setHeaderTranSeg(businessKey, transactionTimestamp);
    }

    public void setHeaderControlBlock(String nextStrategy, int editionNumber, int errorCount, List<String> errorCodes) {
        jsonDataCaptureStoreFacade.setHeaderControlBlock(nextStrategy, editionNumber, errorCount, errorCodes);
    }

    @Override
    public void write(IMonitoringData data) throws IOException {
        // Null and any other type fail both checks and are only logged.
        if (data instanceof AbstractDataObservationHierarchicalData) {
            jsonDataCaptureStoreFacade.addProcessData((AbstractDataObservationHierarchicalData) data);
        } else if (data instanceof CharacteristicSnapshotDataObservationData) {
            jsonDataCaptureStoreFacade.addCharacteristicSnapshotData((CharacteristicSnapshotDataObservationData) data);
        } else {
            Logger.instance().warn(this, LoggerUtilities.getMessage("Data capture class {0} cannot be parsed to JSON", new Object[]{getMonitoringDataClass(data)}));
        }
    }

    /**
     * Returns "null" so the warning in write can be logged for a null argument without throwing.
     */
    private String getMonitoringDataClass(IMonitoringData data) {
        return data != null ? data.getClass().toString() : "null";
    }

    /**
     * The facade is never reset, so each call serialises everything written so far, under the same
     * message id.
     */
    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream( );

        try {
            ObjectMapper mapper = new ObjectMapper();
            // Writes to a ByteArrayOutputStream do not throw, so an IOException here comes from
            // Jackson failing to serialise the facade.
            mapper.writerWithDefaultPrettyPrinter().writeValue(byteStream, jsonDataCaptureStoreFacade);
        } catch (IOException e) {
            Logger.instance().exception(this, e, LoggerUtilities.getMessage("Error writing JSON. {0}", new Object[]{e.getMessage()}));
            // Wrapped because toByteArray declares no checked exception; writeTo unwraps it back
            // to the original IOException.
            throw new UncheckedIOException(e);
        }

        return byteStream.toByteArray( );
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] bytes;
        try {
            bytes = toByteArray( );
        } catch (UncheckedIOException e) {
            // The cause of an UncheckedIOException is an IOException, so callers of writeTo get
            // the Jackson failure as the checked exception they expect. Nothing reaches out in
            // that case.
            throw e.getCause();
        }
        // The whole message is built in memory first and written in one call; out is neither
        // flushed nor closed here.
        out.write(bytes);
    }
}
