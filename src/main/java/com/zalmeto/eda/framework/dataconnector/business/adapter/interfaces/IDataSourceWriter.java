package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.dataconnector.business.datasink.interfaces.IRecordWriter;

/**
 * An interface implemented by entities that suppport writing records to a data source that
 * has fixed characteristics, such as a database.
 *
 * @param <R> The type stored in a record.
 * @param <C> The type of configuration used to initialise the actual record writter
 * @param <H> The type of configuration used to initialise the actual headre writter
 */
@ProviderType
public interface IDataSourceWriter<R extends IRecordWriter.Record,
        C extends IRecordWriter.OutputConfigurator,
        H extends IRecordWriter.OutputConfigurator>
        extends IRecordWriter<R, C, H> {
    
}
