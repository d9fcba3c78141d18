package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException;
import com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Final implementation of the record for CSV Files.
 *
 */
public final class CSVDataRecord implements IDataRecord<CSVRecordValue> {

    /**
     * Kept by reference, not copied, so all records made by one reader share the same header list.
     */
    private final List<String>           characteristics;
    private final List<CSVRecordValue>   values;

    private CSVDataRecord(List<String> charNames, List<CSVRecordValue> values) {
        this.characteristics = charNames;

        // Copied so setValue changes only this record and never the caller's list.
        this.values = new ArrayList<>(values);
    }

    /**
     * This operation is not supported.
     * @return nothing
     * @throws UnsupportedOperationException This operation is not supported.
     */
    @Override
    public CSVRecordValue getValue() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public List<String> getCharacteristics() {
        // A read-only view of the stored list, not a snapshot.
        return Collections.unmodifiableList(characteristics);
    }

    @Override
    public List<CSVRecordValue> getValues() {
        // A live read-only view; later setValue calls show through it.
        return Collections.unmodifiableList(values);
    }

    @Override
    public List<String> getAllCharacteristics() {
        return getCharacteristics();
    }

    @Override
    public List<CSVRecordValue> getAllValues() {
        return getValues();
    }

    @Override
    public CSVRecordValue getValue(String characteristicName)
            throws DataAdapterException {
        // With duplicate names the first matching column wins.
        int charIndex = characteristics.indexOf(characteristicName);
        
        // Name and value lists can differ in length. With 3 names and a 2-value line, asking for
        // the third name gives index 2 and then 00001, not 00002.
        if (charIndex >=  0) {
            return getValue(charIndex);
        }
        
        throw new DataAdapterException("00002", new String[] { characteristicName});
    }

    /**
     * Method to retrieve the value represented by the specified characteristic index.
     * @param characteristicIndex The index of the required characteristic/value
     * @return The value of the specified characteristic
     * @throws DataAdapterException if the index does not exist in the underlying data structure.
     * @see com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataRecord#getValue(int)
     */
    @Override
    public CSVRecordValue getValue(int characteristicIndex)
            throws DataAdapterException {
        // Bounded by the number of values, not the number of characteristic names.
        if (characteristicIndex < 0 || characteristicIndex >= values.size()){
            throw new DataAdapterException("00001", new String[]{Integer.toString(characteristicIndex)});
        }

        return values.get(characteristicIndex);
    }

    /**
     * Create an instance of this class.
     *
     * @param characteristics The characteristic names for the values
     * @param values The values from the csv file
     * @return The initialised instance of this class
     */
    public static CSVDataRecord create(List<String> characteristics, List<String> values) {
        List<CSVRecordValue> recordValues = new ArrayList<>();

        for (String value : values) {
            // Every cell is wrapped, so the record holds one value per cell in column order.
            recordValues.add(CSVRecordValue.create(value));
        }

        return new CSVDataRecord(characteristics, recordValues);
    }

    @Override
    public void setValue(String characteristicName, CSVRecordValue newValue)
            throws DataAdapterException {
        // Looks up by name as getValue does, so the first duplicate is the one replaced.
        int charIndex = characteristics.indexOf(characteristicName);

        if (charIndex >= 0) {
            this.setValue(charIndex, newValue);
            return;
        }

        throw new DataAdapterException("00002", new String[] {characteristicName});
    }

    @Override
    public void setValue(int characteristicIndex, CSVRecordValue newValue)
            throws DataAdapterException {
        if (characteristicIndex < 0 || characteristicIndex >= values.size()){
            throw new DataAdapterException("00001", new String[]{Integer.toString(characteristicIndex)});
        }

        values.set(characteristicIndex, newValue);
    }
}
