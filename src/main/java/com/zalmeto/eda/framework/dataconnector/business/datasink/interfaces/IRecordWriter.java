package com.zalmeto.eda.framework.dataconnector.business.datasink.interfaces;

import aQute.bnd.annotation.ConsumerType;

import java.io.IOException;

/**
 * @param <R> Record implementation
 * @param <C> OutputConfigurator implementations for stream
 * @param <H> OutputConfigurator implementation for header - could be same as C
 *        above
 */
@ConsumerType
public interface IRecordWriter<R extends IRecordWriter.Record, C extends IRecordWriter.OutputConfigurator, H extends IRecordWriter.OutputConfigurator> {
    /**
     * Initialise with a specific configuration.
     */
    public void initialise(H headerConfig) throws IOException;

    /**
     * Write the next record to output and return the index of the next written
     * record.
     */
    public int writeRecord(R output, C streamsConfig) throws IOException;

    /**
     * Notification that writer has completed all record writes and is closing
     * down.
     */
    public void done();

    /**
     * Marker interface with no methods; it only bounds the type parameter R.
     */
    public static interface Record {
    }

    /**
     * Marker interface with no methods; it bounds both C and H, which may be the same type.
     */
    public static interface OutputConfigurator {
    }
}
