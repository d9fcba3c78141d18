package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException;
import com.zalmeto.eda.framework.dataconnector.business.datasink.interfaces.IRecordWriter;

import java.util.List;

/**
 * An interface that constrains a data record.
 *
 * @param <T> The type used to wrap an individual record within this record.
 */
public interface IDataRecord<T extends IDataRecordValue> extends IDataRecordValue, IRecordWriter.Record {
    
    /**
     * @return the list of characteristics that have been set on this record.
     */
    List<String> getCharacteristics();
    
    /**
     * @return the list of values that have been set on this record.
     */
    List<T> getValues();
    
    /**
     * @return Returns all characteristic names.
     */
    List<String> getAllCharacteristics();
    
    /**
     *
     * @return  A list of values that were contained in a record. This list may contain null
     *  values.
     */
    List<T> getAllValues();
    
    /**
     * Values are reached by characteristic name here and by index in the overload below. Both
     * forms may throw DataAdapterException.
     */
    T getValue(String characteristic) throws DataAdapterException;
    
    /**
     * A record also extends IDataRecordValue and IRecordWriter.Record, so the same object can be
     * nested as a value or passed straight to an IRecordWriter.
     */
    T getValue(int index) throws DataAdapterException;
    
    /**
     * @param characteristic The characteristic name for the field being set.
     * @param fieldValue The fields new value.
     *
     * @throws
     * com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException
     */
    void setValue(String characteristic, T fieldValue) throws DataAdapterException;
    
    /**
     * @param index The index of the characteristic name for the field being set.
     * @param fieldValue The fields new value.
     *
     * @throws
     * com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException
     */
    void setValue(int index, T fieldValue) throws DataAdapterException;
}
