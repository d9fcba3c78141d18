package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataRecordValue;

/**
 * This class carries the CSV record value.
 */
public final class CSVRecordValue implements IDataRecordValue<String>
{
    /** Contains the field in the CSV record. */
    private final String value;


    /**
     * This will build the CSVRecordValue from the field passed.
     *
     * @param value Field in the CSV record.
     */
    private CSVRecordValue(final String value)
    {
        // The value is stored as given, null included, without any check.
        this.value = value;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue()
    {
        return value;
    }


    /**
     * This method will create the CSVRecordValue for the provided field.
     *
     * @param value Field in the CSV record.
     * @return instance of CSVRecordValue associated with the specified record.
     */
    public static CSVRecordValue create(final String value)
    {
        // The private constructor makes this the only way to create an instance.
        return new CSVRecordValue(value);
    }

}
